/*
 * Shows a list of smartphones loaded from a versioned text database and filtered by the price band
 * chosen in the bottom navigation. onCreate sets up the views, the TinyDB store and the MyTelefoni
 * parser. onResume downloads the database with Ion and keeps the newer copy, or falls back to the
 * cached one, then passes the data part to MyTelefoni.elaborateString. That parser fills its lists
 * and calls updateViewTelefoni back through the Communicator interface. updateViewTelefoni
 * rebuilds one card for each phone whose price lies inside minEuro..maxEuro, and the navigation
 * listener changes that range and rebuilds. The options menu shares the app or opens
 * ActivitySource.
 */
package com.almeza.andrea.migliorsmartphone;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomNavigationView;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;

public class MainActivity extends AppCompatActivity implements Communicator {

    /**
     * The keys used are "databaseOffline", which holds the last full server response with its
     * version prefix, and "Versione database", which holds that version as an int; both are read
     * and written in onResume.
     */
    TinyDB tinydb; //è come una sharedpreferences, ogni volta che mi serve qualcosa, basta creare questo e fare tinydb.get... o tinydb.put...
    /**
     * Holds the application context set in onCreate.
     */
    Context context;
    /**
     * The container that updateViewTelefoni empties and refills with one card for each phone in
     * the chosen price band.
     */
    LinearLayout subContainer;
    /**
     * The parsed phone data: updateViewTelefoni reads its parallel lists by the same index i, and
     * each elaborateString call replaces their content.
     */
    MyTelefoni phones;

    /**
     * Each item sets an inclusive price range and rebuilds the list at once. Because the bands
     * share their edges, a price of exactly 150 matches both the first and the second band.
     * Returning true marks the tapped item as selected; an unknown id returns false.
     */
    private BottomNavigationView.OnNavigationItemSelectedListener mOnNavigationItemSelectedListener = new BottomNavigationView.OnNavigationItemSelectedListener()
    {
        @Override
        public boolean onNavigationItemSelected(@NonNull MenuItem item) {
            switch (item.getItemId())
            {
                case R.id.fascia1:
                    minEuro = 0;
                    maxEuro = 150;
                    updateViewTelefoni();
                    return true;

                case R.id.fascia2:
                    minEuro = 150;
                    maxEuro = 250;
                    updateViewTelefoni();
                    return true;

                case R.id.fascia3:
                    minEuro = 250;
                    maxEuro = 400;
                    updateViewTelefoni();
                    return true;

                case R.id.fascia4:
                    minEuro = 400;
                    maxEuro = 750;
                    updateViewTelefoni();
                    return true;

                case R.id.fascia5:
                    minEuro = 750;
                    // The large upper bound lets the last band take every price from 750 upward.
                    maxEuro = 1500000;
                    updateViewTelefoni();
                    return true;
            }
            return false;
        }
    };

    /**
     * subContainer and phones are created here, before onResume starts the download whose callback
     * ends in updateViewTelefoni; both must already exist by then.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        subContainer = findViewById(R.id.subContainer);

        BottomNavigationView navigation = findViewById(R.id.navigation);
        navigation.setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener);

        context = getApplicationContext();
        tinydb = new TinyDB(getApplicationContext());

        // Passes this activity so MyTelefoni can cast it to Communicator and call
        // updateViewTelefoni once parsing ends.
        phones = new MyTelefoni(MainActivity.this);

        // Gives the key a string value so the offline branch in onResume can always split it. An
        // empty string splits into a single piece, so nothing is parsed until a download has
        // succeeded once.
        if(tinydb.getString("databaseOffline") == null)
        {
            tinydb.putString("databaseOffline", "");
        }
    }

    /**
     * The check runs on every return to the foreground, so a newer server version is picked up
     * without restarting the app.
     */
    protected void onResume() {
        super.onResume();

        // The URL can be overridden through the "urlDatabase" system property; otherwise the
        // built-in address is used.
        Ion.with(getApplicationContext())
                .load(System.getProperty("urlDatabase", "https://backend.example/Database.php"))
                .asString()
                .setCallback(new FutureCallback<String>() {
                    @Override
                    public void onCompleted(Exception e, String result) {
                        // The response is expected as "<version>===versioneDatabase<data>". A
                        // failed request gives a null result, which becomes an empty array and
                        // therefore leads to the cached copy.
                        String[] versioneEDatabase = result != null ? result.split("===versioneDatabase") : new String[0];
                        // A version is read only when the separator is present. For example,
                        // "7===versioneDatabase..." splits into "7" and the data, and gives 7.
                        Integer versioneBD = versioneEDatabase.length > 1 ? leggiVersione(versioneEDatabase[0]) : null;

                        // Only a strictly newer version replaces the cache; an equal or older
                        // version, or an unreadable one, uses the stored copy instead. The whole
                        // response, prefix included, is stored, which is why the offline branch
                        // splits it again.
                        if (versioneBD != null && versioneBD > tinydb.getInt("Versione database")) {
                            tinydb.putString("databaseOffline", result);
                            tinydb.putInt("Versione database", versioneBD);

                            // Only the part after the version separator goes to the parser.
                            phones.elaborateString(versioneEDatabase[1]);
                        } else {
                            // If the cache still holds the empty string from onCreate, the split
                            // yields one piece, so neither parsing nor a view update happens.
                            String[] resultOfflineElaborato = tinydb.getString("databaseOffline").split("===versioneDatabase");
                            if (resultOfflineElaborato.length > 1)
                                phones.elaborateString(resultOfflineElaborato[1]);
                        }
                    }
                });
    }

    /**
     * Returns null instead of throwing when the prefix isn't a plain integer (for example " 7"
     * with a leading space); onResume then treats it as having no version.
     */
    private Integer leggiVersione(String versione) {
        try {
            return Integer.valueOf(versione);
        } catch (NumberFormatException ex) {
            return null;
        }
    }

    /** Il database viene aggiornato possibili tipi di richieste:
     *  Arriva: la stringa con il database e i dispositivi
     *  Confronta la versione del database con l'attuale versione che ho
     *      Se uguale
     *          estrae la stringa e crea le informazioni della singola lista di dispositivi
     *      Se diversa:
     *          aggiorna la nuova versione
     *          aggiorna il database
     *          estrae la stringa e crea le informazioni della singola lista di dispositivi
     * */



    public void updateViewTelefoni()
    {
        // Rebuilds the whole list on every call, so cards from an earlier band or an earlier parse
        // never remain. The loop relies on all of phones' lists having the same length, which
        // elaborateString keeps by adding one entry to each list for every phone.
        subContainer.removeAllViews();
        // The title shows the date part that MyTelefoni took from before its
        // "===dataDatabaseOnline" separator; it is empty when no data was parsed.
        setTitle(phones.dataAttuale);

        for (int i = 0; i < phones.listaNomiTelefoni.size(); i++)
        {
            // The price text must be a plain integer; elaborateString strips newlines and "___"
            // from it for this reason.
            int prezzoTelefono = Integer.valueOf(phones.listaPrezzi.get(i));
            // Both bounds are inclusive. With the 150–250 band, prices 150 and 250 are shown and
            // 251 is not.
            if(prezzoTelefono >= minEuro && prezzoTelefono <= maxEuro)
            {
                // One card per phone, stacked vertically in the order given by the addView calls
                // near the end of the loop.
                LinearLayout mainLinearLayout = new LinearLayout(MainActivity.this);
                mainLinearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
                mainLinearLayout.setOrientation(LinearLayout.VERTICAL);

                LinearLayout linearTitolo_e_imgBtnShare = new LinearLayout(MainActivity.this);
                linearTitolo_e_imgBtnShare.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                linearTitolo_e_imgBtnShare.setOrientation(LinearLayout.HORIZONTAL);
                linearTitolo_e_imgBtnShare.setGravity(Gravity.CENTER);

                TextView titoloTelefono = new TextView(MainActivity.this);
                // Weight 1 on the title, with weight 0 on the two buttons, lets the title take all
                // the width the buttons leave and keeps the buttons at the right edge.
                titoloTelefono.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
                titoloTelefono.setText(phones.listaNomiTelefoni.get(i));
                // The unit is pixels because getDimensionPixelSize already converts the dimension
                // to pixels; the default sp unit would scale the size a second time.
                titoloTelefono.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.tview_title_height));
                titoloTelefono.setTypeface(null, Typeface.BOLD);

                final ImageButton imgBtnShare = new ImageButton(MainActivity.this);
                imgBtnShare.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT,0));
                // getLayoutParams returns the params set on the line above, so changing them here
                // fixes the button to a square of the imgBtnView_dim size.
                imgBtnShare.getLayoutParams().height = (int)getResources().getDimension(R.dimen.imgBtnView_dim);
                imgBtnShare.getLayoutParams().width = (int)getResources().getDimension(R.dimen.imgBtnView_dim);
                imgBtnShare.setBackgroundColor(Color.TRANSPARENT);
                imgBtnShare.setImageResource(R.drawable.ic_share);
                // The anonymous listeners need an effectively final copy of the loop index; each
                // button keeps the index of its own phone.
                final int finalI = i;
                // The shared text reads the phone name from phones when the button is tapped, not
                // when the card is built.
                imgBtnShare.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                        sharingIntent.setType("text/plain");

                        String shareBody = "Hey! L'app \"Miglior smartphone\" ti consiglia il seguente smartphone: " + phones.listaNomiTelefoni.get(finalI);
                        sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
                        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "Miglior smartphone");
                        startActivity(Intent.createChooser(sharingIntent, "Condividi..."));
                    }
                });

                final ImageButton imgBtnCerca = new ImageButton(MainActivity.this);
                imgBtnCerca.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT,0));
                imgBtnCerca.getLayoutParams().height = (int)getResources().getDimension(R.dimen.imgBtnView_dim);
                imgBtnCerca.getLayoutParams().width = (int)getResources().getDimension(R.dimen.imgBtnView_dim);
                imgBtnCerca.setBackgroundColor(Color.TRANSPARENT);
                imgBtnCerca.setImageResource(R.drawable.ic_view_image);
                // Opens a full-screen dialog with a WebView that shows an image search for this
                // phone's name.
                imgBtnCerca.setOnClickListener(new View.OnClickListener()
                {
                    @SuppressWarnings("deprecation")
                    @Override
                    public void onClick(View v)
                    {
                        final Dialog dialog = new Dialog(MainActivity.this);
                        // The no-title feature must be requested before setContentView, because
                        // Android refuses window features once content has been added.
                        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);

                        dialog.setContentView(getLayoutInflater().inflate(R.layout.google_image_search, null));
                        // The window attributes are set to MATCH_PARENT so the dialog fills the
                        // screen instead of wrapping its content.
                        WindowManager.LayoutParams lpWindow = dialog.getWindow().getAttributes();
                        lpWindow.width = ViewGroup.LayoutParams.MATCH_PARENT;
                        lpWindow.height = ViewGroup.LayoutParams.MATCH_PARENT;
                        dialog.getWindow().setAttributes(lpWindow);

                        dialog.show();

                        WebView webView = dialog.findViewById(R.id.webView);
                        // JavaScript is enabled for the loaded results page.
                        webView.getSettings().setJavaScriptEnabled(true);
                        webView.setWebViewClient(new WebViewClient() {

                            // On API 23 and later this overload is the one called; forwarding it
                            // sends every error to the older-signature handler below, which runs
                            // on all SDK versions.
                            @TargetApi(Build.VERSION_CODES.M)
                            @Override
                            public void onReceivedError(WebView view, WebResourceRequest req, WebResourceError rerr) {
                                // Redirect to deprecated method, so you can use it in all SDK versions
                                onReceivedError(view, rerr.getErrorCode(), rerr.getDescription().toString(), req.getUrl().toString());
                            }

                            @Override
                            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                            }
                        });

                        // The words of the name are encoded and joined with "+": "Moto G5 Plus" gives
                        // search?q=Moto+G5+Plus&tbm=isch, where tbm=isch selects image results.
                        String link = "https://www.google.com/search?q=";
                        String[] nomiParoleTelefono = phones.listaNomiTelefoni.get(finalI).split(" ");
                        // The name is split on single spaces, so two spaces in a row give an empty
                        // word and therefore two "+" in a row, for example "Moto++G5".
                        for(int i=0; i<nomiParoleTelefono.length; i++)
                        {
                            if(i>0)
                                link += "+";

                            link += Uri.encode(nomiParoleTelefono[i]);
                        }
                        link += "&tbm=isch";
                        webView.loadUrl(link);
                    }
                });

                // The description text can span several lines because elaborateString turns
                // literal "\n" sequences into real newlines.
                TextView descrizioneTelefono = new TextView(MainActivity.this);
                descrizioneTelefono.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                descrizioneTelefono.setText(phones.listaDescrizioni.get(i));
                descrizioneTelefono.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.tview_descr_height));

                LinearLayout layoutInterno = new LinearLayout(MainActivity.this);
                layoutInterno.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
                layoutInterno.setOrientation(LinearLayout.HORIZONTAL);

                // The row is built as left bar, pro column, middle bar, contro column, right bar.
                // Both columns have weight 1, so they split the width equally between the vertical
                // bars.
                LinearLayout proLinearInterno, contro;
                proLinearInterno = new LinearLayout(MainActivity.this);
                proLinearInterno.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT,1));
                proLinearInterno.setOrientation(LinearLayout.VERTICAL);

                TextView etichettaPro=new TextView(MainActivity.this);
                etichettaPro.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                etichettaPro.setText("PRO:");
                etichettaPro.setBackgroundColor(Color.argb(210, 178, 255, 89));

                TextView mostraPuntiPro=new TextView(MainActivity.this);
                mostraPuntiPro.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                mostraPuntiPro.setText(phones.listaPro.get(i));
                mostraPuntiPro.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.tview_procontro_height));

                // The three vertical bars share the same gray and the spessore_separazione_vert
                // width; they have MATCH_PARENT height so they stretch to the height of the
                // pro/contro row.
                TextView separatoreCentrale=new TextView(MainActivity.this);
                separatoreCentrale.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
                separatoreCentrale.setBackgroundColor(Color.rgb(96, 96, 96));
                separatoreCentrale.setWidth(getResources().getDimensionPixelSize(R.dimen.spessore_separazione_vert));

                TextView separatoreSinistro=new TextView(MainActivity.this);
                separatoreSinistro.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
                separatoreSinistro.setBackgroundColor(Color.rgb(96, 96, 96));
                separatoreSinistro.setWidth(getResources().getDimensionPixelSize(R.dimen.spessore_separazione_vert));

                TextView separatoreDestro=new TextView(MainActivity.this);
                separatoreDestro.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
                separatoreDestro.setBackgroundColor(Color.rgb(96, 96, 96));
                separatoreDestro.setWidth(getResources().getDimensionPixelSize(R.dimen.spessore_separazione_vert));

                // The horizontal bars below and above the pro/contro row.
                TextView separatoreSotto=new TextView(MainActivity.this);
                separatoreSotto.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                separatoreSotto.setBackgroundColor(Color.rgb(96, 96, 96));
                separatoreSotto.setHeight(getResources().getDimensionPixelSize(R.dimen.spessore_separazione_hor_sotto));

                TextView separatoreSopra=new TextView(MainActivity.this);
                separatoreSopra.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                separatoreSopra.setBackgroundColor(Color.rgb(96, 96, 96));
                separatoreSopra.setHeight(getResources().getDimensionPixelSize(R.dimen.spessore_separazione_hor_sopra));

                contro=new LinearLayout(MainActivity.this);
                contro.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
                contro.setOrientation(LinearLayout.VERTICAL);
                contro.setWeightSum(0.5f);

                TextView etichettaContro=new TextView(MainActivity.this);
                etichettaContro.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                etichettaContro.setText("CONTRO:");
                etichettaContro.setBackgroundColor(Color.argb(210, 255, 90, 10));

                TextView mostraPuntiContro=new TextView(MainActivity.this);
                mostraPuntiContro.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                // Like the pro text, the contro text may span several lines, and the taller of the
                // two columns sets the row height.
                mostraPuntiContro.setText(phones.listaContro.get(i));
                mostraPuntiContro.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.tview_procontro_height));

                // Weight 1 makes the label take the space left of the stars, so the stars line up
                // at the right edge of each row.
                TextView etichettaVoto=new TextView(MainActivity.this);
                etichettaVoto.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
                etichettaVoto.setText("voto complessivo:");
                etichettaVoto.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.tview_voto_height));

                LinearLayout rigaVoto=new LinearLayout(MainActivity.this);
                rigaVoto.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT,   1));
                rigaVoto.setOrientation(LinearLayout.HORIZONTAL);
                rigaVoto.setGravity(Gravity.CENTER_VERTICAL);

                LinearLayout rigaPrezzo=new LinearLayout(MainActivity.this);
                rigaPrezzo.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
                rigaPrezzo.setOrientation(LinearLayout.HORIZONTAL);
                rigaPrezzo.setGravity(Gravity.CENTER_VERTICAL);

                // The price-rating row has the same layout as the vote row above: a weighted label
                // followed by five stars.
                TextView voto_prezzo = new TextView(MainActivity.this);
                voto_prezzo.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
                voto_prezzo.setText("prezzo:");
                voto_prezzo.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.tview_voto_height));

                // A single space with its own text size acts as a vertical gap between consecutive
                // cards.
                TextView spaziatore=new TextView(MainActivity.this);
                spaziatore.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                spaziatore.setText(" ");
                spaziatore.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.tview_separatore_height));

                // The order of these addView calls sets the on-screen order: title row, then pro
                // column and contro column between three vertical bars.
                linearTitolo_e_imgBtnShare.addView(titoloTelefono);
                linearTitolo_e_imgBtnShare.addView(imgBtnShare);
                linearTitolo_e_imgBtnShare.addView(imgBtnCerca);
                proLinearInterno.addView(etichettaPro);
                proLinearInterno.addView(mostraPuntiPro);
                contro.addView(etichettaContro);
                contro.addView(mostraPuntiContro);
                layoutInterno.addView(separatoreSinistro);
                layoutInterno.addView(proLinearInterno);
                layoutInterno.addView(separatoreCentrale);
                layoutInterno.addView(contro);
                layoutInterno.addView(separatoreDestro);
                rigaVoto.addView(etichettaVoto);

                double voto = Double.valueOf(phones.listaVoti.get(i)); //il voto totale, su 5 stelle
                // Full stars are drawn for every whole point, rounding halves down. With voto 3.5
                // the loop runs while numVoto < 3.0, so it draws 3 stars; with voto 4 it runs
                // while numVoto < 3.5 and draws 4.
                for(int numVoto=0; numVoto < voto-0.5; numVoto++)
                {
                    ImageButton stella = new ImageButton(MainActivity.this);
                    stella.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT,0));
                    stella.getLayoutParams().height = (int)getResources().getDimension(R.dimen.imgStarHeight);
                    stella.getLayoutParams().width = (int)getResources().getDimension(R.dimen.imgStarWidth);
                    stella.setBackgroundColor(Color.TRANSPARENT);
                    stella.setImageResource(R.drawable.ic_star);
                    rigaVoto.addView(stella);
                }
                // Whether a half star is drawn depends on the text containing ".5", not on the
                // parsed number.
                if(phones.listaVoti.get(i).contains(".5"))
                {
                    ImageButton mezzaStella = new ImageButton(MainActivity.this);
                    mezzaStella.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT,0));
                    mezzaStella.getLayoutParams().height = (int)getResources().getDimension(R.dimen.imgStarHeight);
                    mezzaStella.getLayoutParams().width = (int)getResources().getDimension(R.dimen.imgStarWidth);
                    mezzaStella.setBackgroundColor(Color.TRANSPARENT);
                    mezzaStella.setImageResource(R.drawable.ic_half_star);
                    rigaVoto.addView(mezzaStella);
                }
                // Empty stars fill the row up to five. With voto 3.5 the loop starts at 4.0 and
                // draws 1, which makes 3 + half + 1; with voto 4 it starts at 4.5 and also draws
                // 1, which makes 4 + 1.
                for(double numVotoTot=voto + 0.5; numVotoTot< 5; numVotoTot++)
                {
                    ImageButton stellaInactive = new ImageButton(MainActivity.this);
                    stellaInactive.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT,0));
                    stellaInactive.getLayoutParams().height = (int)getResources().getDimension(R.dimen.imgStarHeight);
                    stellaInactive.getLayoutParams().width = (int)getResources().getDimension(R.dimen.imgStarWidth);
                    stellaInactive.setBackgroundColor(Color.TRANSPARENT);
                    stellaInactive.setImageResource(R.drawable.ic_empty_star);
                    rigaVoto.addView(stellaInactive);
                }
                rigaPrezzo.addView(voto_prezzo);

                double valutazione = Double.valueOf(phones.listaValutazionePrezzi.get(i)); //la valutazione (da 1 a 5 stelle) del prezzo
                // Same three-step star scheme as the vote row; for example a valutazione of 2.5
                // gives 2 full stars, one half star and 2 empty ones.
                for(double numVoto=0; numVoto < valutazione - 0.5; numVoto++)
                {
                    ImageButton stella = new ImageButton(MainActivity.this);
                    stella.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT,0));
                    stella.getLayoutParams().height = (int)getResources().getDimension(R.dimen.imgStarHeight);
                    stella.getLayoutParams().width = (int)getResources().getDimension(R.dimen.imgStarWidth);
                    stella.setBackgroundColor(Color.TRANSPARENT);
                    stella.setImageResource(R.drawable.ic_star);
                    rigaPrezzo.addView(stella);
                }
                if(phones.listaValutazionePrezzi.get(i).contains(".5"))
                {
                    ImageButton mezzaStella = new ImageButton(MainActivity.this);
                    mezzaStella.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT,0));
                    mezzaStella.getLayoutParams().height = (int)getResources().getDimension(R.dimen.imgStarHeight);
                    mezzaStella.getLayoutParams().width = (int)getResources().getDimension(R.dimen.imgStarWidth);
                    mezzaStella.setBackgroundColor(Color.TRANSPARENT);
                    mezzaStella.setImageResource(R.drawable.ic_half_star);
                    rigaPrezzo.addView(mezzaStella);
                }
                // Starts at valutazione + 0.5, so the total of full, half and empty stars stays at
                // five, as in the vote row.
                for(double numVotoTot=valutazione + 0.5; numVotoTot< 5; numVotoTot++)
                {
                    ImageButton stellaInactive = new ImageButton(MainActivity.this);
                    stellaInactive.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT,0));
                    stellaInactive.getLayoutParams().height = (int)getResources().getDimension(R.dimen.imgStarHeight);
                    stellaInactive.getLayoutParams().width = (int)getResources().getDimension(R.dimen.imgStarWidth);
                    stellaInactive.setBackgroundColor(Color.TRANSPARENT);
                    stellaInactive.setImageResource(R.drawable.ic_empty_star);
                    rigaPrezzo.addView(stellaInactive);
                }


                // The card order is: title with buttons, description, top bar, pro/contro row,
                // bottom bar, vote stars, price stars, spacer.
                mainLinearLayout.addView(linearTitolo_e_imgBtnShare);
                mainLinearLayout.addView(descrizioneTelefono);
                mainLinearLayout.addView(separatoreSopra);
                mainLinearLayout.addView(layoutInterno);
                mainLinearLayout.addView(separatoreSotto);
                mainLinearLayout.addView(rigaVoto);
                mainLinearLayout.addView(rigaPrezzo);
                mainLinearLayout.addView(spaziatore);

                subContainer.addView(mainLinearLayout);
            }
        }
    }
    /**
     * The defaults match the first navigation band, so phones priced 0–150 are shown before any
     * item is tapped. Both fields are read by updateViewTelefoni and written by the navigation
     * listener.
     */
    int minEuro = 0;
    int maxEuro = 150;

    /**
     * Scales by densityDpi over the 160 dpi baseline. For example, 10 dp on a 320 dpi screen gives
     * 10 * 2 = 20 px.
     */
    private float convertDpToPixel(float dp){
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        return dp * (metrics.densityDpi / (float) DisplayMetrics.DENSITY_DEFAULT);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        if (id == R.id.action_share) {
            Intent sharingIntent = new Intent(Intent.ACTION_SEND);
            sharingIntent.setType("text/plain");
            // Unlike the per-phone share button, this text recommends the app itself and names no
            // phone.
            String shareBody = "Hey! Ti consiglio l'app \"Miglior smartphone\", puoi scaricarla dal Play Store";
            sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
            sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "Miglior smartphone");
            startActivity(Intent.createChooser(sharingIntent, "Condividi..."));
        } else if (id == R.id.action_openSource) {
            // Starts ActivitySource on top of this activity.
            startActivity(new Intent(this, ActivitySource.class));
        }

        return super.onOptionsItemSelected(item);
    }

}
