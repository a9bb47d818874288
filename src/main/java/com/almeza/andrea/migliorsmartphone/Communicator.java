package com.almeza.andrea.migliorsmartphone;

// L'interfaccia su cui devo implementare il metodo per aggiornare la view

public interface Communicator
{
    /**
     * Called by MyTelefoni after every parse, even one that yields no phones.
     */
    public void updateViewTelefoni();
}
