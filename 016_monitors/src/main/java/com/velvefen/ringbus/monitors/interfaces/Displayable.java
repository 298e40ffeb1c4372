package com.velvefen.ringbus.monitors.interfaces;

import com.velvefen.ringbus.monitors.components.MonitorComponent;

import javax.swing.event.ChangeListener;

/**
 * Interfejs opisujący podstawowe zachowanie obiektów wyświetlalnych na panelu monitorów.
 *
 */
public interface Displayable {

    /**
     * Zwraca nazwę monitora.
     *
     * @return nazwa monitora
     */
    public String getName();

    /**
     * Zwraca komponent graficzny odpowiadający modelowi obiektu.
     *
     * @return komponent graficzny odpowiadający modelowi obiektu
     */
    public MonitorComponent getComponent();

    /**
     * Ustawia stan zaznaczenia obiektu na podaną wartość wywołując wszystkie zarejestrowane do tego obiektu słuchacze z dostarczeniem im zdarzenia zawierającego informacje o stanie zaznaczenia oraz obiekcie, który zostal bezpośrednio zaznaczony przez użytkownika.
     *
     * @param selected
     *            wartość, na którą nalezy ustawić stan zaznaczenia obiektu
     */
    public void setSelectedWithEvent(boolean selected);

    /**
     * Ustawia stan zaznaczenia obiektu na podaną wartość.
     *
     * @param selected
     *            wartość, na którą nalezy ustawić stan zaznaczenia obiektu
     */
    public void setSelected(boolean selected);

    /**
     * Zwraca <code>true</code> jesli element jest podświetlony (zaznaczony).
     *
     * @return stan podświetlenia
     */
    public boolean isSelected();

    /**
     * Ustawienie powiększenia monitora.
     *
     * @param state
     *            <code>true</code> jesli monitor ma byc powiekszony, <code>false</code> jesli zmniejszony
     */
    public void setZoom(boolean state);

    /**
     * Pobiera informację o powiększeniu monitora.
     *
     * @return <code>true</code> jesli monitor jest powiekszony, <code>false</code> jesli zmniejszony
     */
    public boolean isZoom();

    /**
     * Rejestruje słuchacza, który otrzyma powiadomienie jesli zmieni się stan zaznaczenia obiektu. Nowiadomienia te mogą zawierac szczegółowe informacje o elementach prostych znajdujących się wewnątrz zagnieżdzenia jesli stan ten zmienił się w wyniku bezpośrednich działań użytkownika.
     *
     * @param listener
     *            słuchacz, który bedzie rejestrowany
     */
    public void addSelectionChangedListener(ChangeListener listener);

    /**
     * Wyrejestrowuje słuchacza, który otrzymywał powiadomienia jesli zmieni się stan zaznaczenia obiektu lub jesli stan ten zmienił się w wyniku bezpośrednich działań użytkownika.
     *
     * @param listener
     *            słuchacza, który bedzie wyrejestrowywany
     */
    public void removeSelectionChangedListener(ChangeListener listener);

    /**
     * Sprawdza czy słuchacz o podanym identyfikatorze jest zarejestrowany do tego obiektu.
     *
     * @param listener
     *            identyfikator nasłuchjącego
     *
     * @return true jesli podany słuchacz jest zarejestrowany, w przeciwnym wypadku false
     */
    public boolean containsSelectionListener(ChangeListener listener);
}
