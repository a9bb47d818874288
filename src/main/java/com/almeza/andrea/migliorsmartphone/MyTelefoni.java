/*
 * Parses the database text into parallel lists, one entry per phone at the same index in each
 * list, and then tells the activity to redraw. The expected input is a date, then
 * "===dataDatabaseOnline", then blocks each introduced by "TelefonoDaValutare", whose labelled
 * sections appear in a fixed order from "Nome:" to "FineDispositivo". Both the constructor and
 * every parse start with azzeraDatiOffline, so each call replaces the earlier data instead of
 * adding to it. The activity passed in must implement Communicator, because it is cast to that
 * type.
 */
package com.almeza.andrea.migliorsmartphone;

import android.app.Activity;

import java.util.ArrayList;

public class MyTelefoni {


    /**
     * Each list is indexed by phone, and MainActivity reads the same index i from all of them.
     */
    ArrayList<String> listaNomiTelefoni;
    ArrayList<String> listaLinkImmagini;

    ArrayList<String> listaDescrizioni, listaPro, listaContro;

    ArrayList<String> listaSitoUfficiale, listaAmazon, listaGearbest, listaPrezzi;

    ArrayList<String> listaVoti;
    ArrayList<String> listaValutazionePrezzi;
    String dataAttuale;
    Communicator comm;

    Activity activity;

    /**
     * The cast inside azzeraDatiOffline throws ClassCastException if the activity doesn't
     * implement Communicator.
     */
    public MyTelefoni(Activity activity) //sarebbe la MainActivity
    {
        this.activity = activity;

        azzeraDatiOffline();
    }

    public void elaborateString(String stringaElaborare)
    {
        azzeraDatiOffline();

        String[] tutteLeStringheElaborate = stringaElaborare.split("===dataDatabaseOnline");
        // Without the date separator, the lists stay empty and the date is empty; the view is
        // still updated, so the screen shows no cards.
        if (tutteLeStringheElaborate.length < 2)
        {
            comm.updateViewTelefoni();
            return;
        }
        dataAttuale = tutteLeStringheElaborate[0];
        String[] listaDiTelefoni = tutteLeStringheElaborate[1].split("TelefonoDaValutare"); //visto che è un po lungo ne separo il contenuto, non ci sarà un inizio, e il primo commento sarà il corpo


        for (int i = 1; i < listaDiTelefoni.length; i++) // 1 e non 0, poichè nel primo commento non è presente nulla "TelefonoDaValutare"
        {
            // Single-line fields drop real newlines, while multi-line fields (description, pro,
            // contro) turn the literal "\n" sequences into real newlines.
            listaNomiTelefoni.add(stringaTraETra(listaDiTelefoni[i], "Nome:", "Descrizione:").replace("\n", ""));

            listaDescrizioni.add(stringaTraETra(listaDiTelefoni[i], "Descrizione:", "Pro:").replace("\\n", "\n"));

            listaPro.add(stringaTraETra(listaDiTelefoni[i], "Pro:", "Contro:").replace("\\n", "\n"));
            listaContro.add(stringaTraETra(listaDiTelefoni[i], "Contro:", "Ufficiale:").replace("\\n", "\n"));

            listaSitoUfficiale.add(stringaTraETra(listaDiTelefoni[i], "Ufficiale:", "Amazon:").replace("\n", ""));
            listaAmazon.add(stringaTraETra(listaDiTelefoni[i], "Amazon:", "Gearbest:").replace("\n", ""));
            listaGearbest.add(stringaTraETra(listaDiTelefoni[i], "Gearbest:", "Prezzo:").replace("\n", "")); //se non prendiamo una precisa sezione il replace("\n") non ha alcun senso.
            listaPrezzi.add(stringaTraETra(listaDiTelefoni[i], "Prezzo:", "VotoTot:").replace("\n", "").replace("___", ""));

            listaVoti.add(stringaTraETra(listaDiTelefoni[i], "VotoTot:", "VotoCosto:").replace("\n", "").replace("___", ""));
            listaValutazionePrezzi.add(stringaTraETra(listaDiTelefoni[i], "VotoCosto:", "FineDispositivo").replace("\n", ""));
        }

        comm.updateViewTelefoni();
    }

    /**
     * Returns the text after the last occurrence of primaLimite and before the first occurrence of
     * secondaLimite. Both labels are used as regular expressions by split. For example,
     * "Nome:X\nDescrizione:Y" with "Nome:" and "Descrizione:" gives "X\n". If primaLimite is
     * absent, the whole string is searched.
     */
    private String stringaTraETra(String stringaDaElaborare, String primaLimite, String secondaLimite)
    {
        String stringaProv;
        String[] stringaProvSpezzettata;

        stringaProvSpezzettata = stringaDaElaborare.split(primaLimite);
        stringaProv = stringaProvSpezzettata[stringaProvSpezzettata.length - 1];
        stringaProvSpezzettata = stringaProv.split(secondaLimite);

        return stringaProvSpezzettata[0];
    }

    private void azzeraDatiOffline()
    {
        // comm is set again on each reset, from the same activity passed to the constructor.
        comm = (Communicator)activity;

        dataAttuale = "";
        listaNomiTelefoni = new ArrayList<String>();
        listaLinkImmagini = new ArrayList<String>();

        listaDescrizioni = new ArrayList<String>();
        listaPro = new ArrayList<String>();
        listaContro = new ArrayList<String>();

        listaSitoUfficiale = new ArrayList<String>();
        listaAmazon = new ArrayList<String>();
        listaGearbest = new ArrayList<String>();
        listaPrezzi = new ArrayList<String>();

        listaVoti = new ArrayList<String>();
        listaValutazionePrezzi = new ArrayList<String>();
    }

}
