/*
 * Tests how MainActivity turns database text into cards. record builds one phone in the text
 * format and BODY joins three of them after a date header. The tests hand this text straight to
 * phones.elaborateString, without any download. Cards sit in subContainer, and helpers read a
 * card's name and count its star images. Each test builds a fresh activity through create, start
 * and resume.
 */
package com.almeza.andrea.migliorsmartphone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.BottomNavigationView;
import android.support.v7.widget.Toolbar;
import android.os.Looper;
import android.view.Menu;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Each record runs from TelefonoDaValutare to FineDispositivo with one Key:value per line; the
     * description carries a literal backslash-n that the parser must turn into a line break, and
     * the price is wrapped in ___.
     */
    static String record(String nome, int prezzo, String voto, String costo) {
        return "TelefonoDaValutare\nNome:" + nome + "\nDescrizione:Riga uno\\nRiga due\nPro:- batteria\nContro:- peso\n"
                + "Ufficiale:https://example.org\nAmazon:https://example.org\nGearbest:https://example.org\n"
                + "Prezzo:___" + prezzo + "___\nVotoTot:" + voto + "\nVotoCosto:" + costo + "\nFineDispositivo\n";
    }

    /**
     * Prices 100, 150 and 200: the first band shows the first two, the second band the last two,
     * and the fifth band none of them.
     */
    static final String BODY = "15/12/2026===dataDatabaseOnline\n" + record("Moto G5 Plus", 100, "3.5", "4")
            + record("Nokia 5", 150, "4", "4.5") + record("Honor 9", 200, "3", "5");

    MainActivity activity;

    @Before
    public void open() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    ViewGroup card(int index) {
        return (ViewGroup) activity.subContainer.getChildAt(index);
    }

    String name(int index) {
        // A card's first child is a title row holding the name, then the share button at index 1
        // and the image-search button at index 2.
        return ((TextView) ((ViewGroup) card(index).getChildAt(0)).getChildAt(0)).getText().toString();
    }

    int stars(ViewGroup row, int drawable) {
        int count = 0;
        // Counts only image buttons whose drawable was made from the given resource, so other
        // views in the row are skipped.
        for (int i = 0; i < row.getChildCount(); i++)
            if (row.getChildAt(i) instanceof ImageButton
                    && shadowOf(((ImageButton) row.getChildAt(i)).getDrawable()).getCreatedFromResId() == drawable)
                count++;
        return count;
    }

    @Test
    public void opensWithListNavigationAndMenu() {
        assertNotNull(activity.subContainer);
        Menu bands = ((BottomNavigationView) activity.findViewById(R.id.navigation)).getMenu();
        assertEquals(5, bands.size());
        assertEquals(R.id.fascia5, bands.getItem(4).getItemId());
        // Lets the main looper run posted work so the action bar's menu is filled before its items
        // are looked up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Toolbar actionBar = activity.findViewById(android.support.v7.appcompat.R.id.action_bar);
        assertNotNull(actionBar.getMenu().findItem(R.id.action_share));
        assertNotNull(actionBar.getMenu().findItem(R.id.action_openSource));
        // Nothing was cached yet, and opening still leaves an empty string under databaseOffline
        // instead of no value.
        assertEquals("", new TinyDB(activity).getString("databaseOffline"));
    }

    @Test
    public void drawsParsedDatabaseInTheBand() {
        activity.phones.elaborateString(BODY);

        assertEquals("15/12/2026", activity.getTitle().toString());
        assertEquals(2, activity.subContainer.getChildCount());
        assertEquals("Moto G5 Plus", name(0));
        assertEquals("Nokia 5", name(1));
        assertTrue(((TextView) card(0).getChildAt(1)).getText().toString().startsWith("Riga uno\nRiga due"));
        // Child 5 of a card is the overall-score row: VotoTot 3.5 gives three full stars, one half
        // and one empty, five in all.
        ViewGroup voto = (ViewGroup) card(0).getChildAt(5);
        assertEquals(3, stars(voto, R.drawable.ic_star));
        assertEquals(1, stars(voto, R.drawable.ic_half_star));
        assertEquals(1, stars(voto, R.drawable.ic_empty_star));
        // Child 6 holds the VotoCosto stars; Nokia 5's 4.5 gives four full, one half and no empty.
        ViewGroup prezzo = (ViewGroup) card(1).getChildAt(6);
        assertEquals(4, stars(prezzo, R.drawable.ic_star));
        assertEquals(1, stars(prezzo, R.drawable.ic_half_star));
        assertEquals(0, stars(prezzo, R.drawable.ic_empty_star));
    }

    @Test
    public void pickingABandRedraws() {
        activity.phones.elaborateString(BODY);
        BottomNavigationView navigation = activity.findViewById(R.id.navigation);

        // The cards must already be redrawn when setSelectedItemId returns, since the asserts
        // follow at once.
        navigation.setSelectedItemId(R.id.fascia2);
        assertEquals(2, activity.subContainer.getChildCount());
        assertEquals("Nokia 5", name(0));
        assertEquals("Honor 9", name(1));

        navigation.setSelectedItemId(R.id.fascia5);
        assertEquals(0, activity.subContainer.getChildCount());
    }

    @Test
    public void cardShareButtonNamesThePhone() {
        activity.phones.elaborateString(BODY);
        ((ViewGroup) card(1).getChildAt(0)).getChildAt(1).performClick();

        // The share button starts a chooser that wraps a plain-text send intent ending with the
        // phone's name.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith(": Nokia 5"));
    }

    @Test
    public void cardImageButtonSearchesImagesOfThePhone() {
        activity.phones.elaborateString(BODY);
        ((ViewGroup) card(0).getChildAt(0)).getChildAt(2).performClick();

        WebView webView = ShadowDialog.getLatestDialog().findViewById(R.id.webView);
        // The image button opens a dialog whose WebView loads a Google image search with the
        // name's spaces turned into plus signs.
        assertEquals("https://www.google.com/search?q=Moto+G5+Plus&tbm=isch", shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void menuShareRecommendsTheApp() {
        shadowOf(activity).clickMenuItem(R.id.action_share);

        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("Ti consiglio l'app"));
    }

    @Test
    public void menuOpenSourceOpensActivitySource() {
        shadowOf(activity).clickMenuItem(R.id.action_openSource);

        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(ActivitySource.class.getName(), intent.getComponent().getClassName());
        // Starts the page from the same intent the menu sent; its first text view is expected to
        // name the Ion library.
        ActivitySource source = Robolectric.buildActivity(ActivitySource.class, intent).setup().get();
        ViewGroup page = (ViewGroup) ((ViewGroup) source.findViewById(android.R.id.content)).getChildAt(0);
        assertTrue(((TextView) page.getChildAt(0)).getText().toString().contains("Ion"));
    }

    @Test
    public void secondParseReplacesTheFirst() {
        activity.phones.elaborateString(BODY);
        // A second parse must drop the three earlier phones instead of adding to them.
        activity.phones.elaborateString("16/12/2026===dataDatabaseOnline\n" + record("Xiaomi A1", 140, "4", "5"));

        assertEquals(1, activity.phones.listaNomiTelefoni.size());
        assertEquals("16/12/2026", activity.getTitle().toString());
        assertEquals("Xiaomi A1", name(0));
        assertEquals(1, activity.subContainer.getChildCount());
    }

    @Test
    public void textWithoutDateMarkerEmptiesTheList() {
        activity.phones.elaborateString(BODY);
        // Text without the ===dataDatabaseOnline marker clears the list, the cards and the title.
        activity.phones.elaborateString("nessun database");

        assertEquals(0, activity.phones.listaNomiTelefoni.size());
        assertEquals(0, activity.subContainer.getChildCount());
        assertEquals("", activity.getTitle().toString());
    }
}
