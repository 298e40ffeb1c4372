package com.velvefen.ringbus.monitors.panels;

import com.velvefen.ringbus.config.types.DeviceTypes;
import com.velvefen.ringbus.monitors.SelectionChangeEvent;
import com.velvefen.ringbus.monitors.beans.MonitorDevice;
import com.velvefen.ringbus.monitors.beans.MonitorElement;
import com.velvefen.ringbus.monitors.beans.MonitorRing;
import com.velvefen.ringbus.monitors.beans.MonitorZone;
import com.velvefen.ringbus.monitors.components.EmptyMonitor;
import com.velvefen.ringbus.monitors.components.MonitorComponent;
import com.velvefen.ringbus.monitors.interfaces.Displayable;
import com.velvefen.ringbus.monitors.interfaces.DisplayableGroup;
import com.velvefen.util.core.notification.StateEvent;
import com.velvefen.util.core.notification.StateListener;

import java.awt.Component;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Enumeration;
import java.util.LinkedList;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.ListCellRenderer;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.EventListenerList;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * A wrapping grid of monitor cells for one DisplayableGroup, showing either its devices or their
 * elements. It listens to each shown object for selection and to devices for state, and passes
 * selection changes on to its own ChangeListeners.
 */
public class MonitorsList extends JList<Displayable> implements ChangeListener, StateListener {
    private static final long serialVersionUID = -92239002188863601L;
    
    private DisplayableGroup model;
    private Displayable selectedObject;
    private Displayable selectedElement;
    private Displayable selectedDevice;

    private boolean canceled = false;

    private boolean zoom;
    
    private int elementWidth;
    
    private final EventListenerList eventListenerList = new EventListenerList();
    private final MonitorListModel listModel;
    
    /**
     * Konstruktor tworzący nowy objekt.
     *
     * @param activeModel model strefy, której zgrupowane elementy <code>DisplayableGroup</code> mają zostać wyświetlone jako prostokąty składające się z mniejszych prostokątów reprezentujących pojedyńcze elementy
     */
    public MonitorsList(DisplayableGroup activeModel) {
    	
        this.model = activeModel;
        
        listModel = new MonitorListModel();
        setModel(listModel);
        
        // Only the element view takes its width from the model. The device view always uses 92,
        // giving cells 96 wide with the 4 added here.
        if(activeModel != null && !activeModel.isShowDevices())
        	elementWidth = activeModel.getElementWidth();
        else
        	elementWidth = 92;
        	
        setFixedCellWidth(elementWidth + 4);
        setFixedCellHeight(25);
        setVisibleRowCount(0);
        setLayoutOrientation(JList.HORIZONTAL_WRAP);
        setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        setCellRenderer(new MonitorListCellRenderer());
        
        addListSelectionListener(new ListSelectionListener() {

			@Override
			public void valueChanged(ListSelectionEvent e) {
				// Only the final event of a drag is handled. The selection is kept separately for
				// the device view and the element view, so init can restore it after a view
				// switch. With no model, a cleared selection resets both and no listener is
				// notified.
				if (!e.getValueIsAdjusting()) {

					selectedObject = getSelectedValue();
					
					/*
					 * Jesli nie istnieje model wyświetlania
					 */
					if(model == null) {
						
						// jesli nie ma zaznaczonego obiektu
						if(selectedObject == null) {
							selectedDevice = null;
							selectedElement = null;
						}
					}else{
						
						/*
						 * Jesli zaznaczony obiekt jest istnieje
						 */
						if(selectedObject != null) {
							
							// jesli wyświetlane są nadzorowane obiekty
							if(model.isShowDevices())
								selectedDevice = selectedObject;
							else 
								selectedElement = selectedObject;
						/*
						 * Jesli nie ma zaznaczonego obiektu
						 */
						}else {
							
							if(model.isShowDevices())
								selectedDevice = null;
							else
								selectedElement = null;
						}
						
						fireSelectionChanged();
					}
				}
			}
        });
        
        addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                JList list = (JList)e.getSource();
                // The menu shortcut key is Command on Mac OS and Ctrl elsewhere. With it or Shift
                // held, a click on empty space leaves the selection as it is.
                if (list.locationToIndex(e.getPoint()) == -1 && !e.isShiftDown() && !isMenuShortcutKeyDown(e)) { // pozwala odznaczyc elementy, ale zachowuje zachowanie pod Mac OS X
                    list.clearSelection();
                }
            }

            private boolean isMenuShortcutKeyDown(InputEvent event) {
                return (event.getModifiers() & Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()) != 0;
            }
        });
        
        addKeyListener(new KeyAdapter( ) {
            public void keyPressed(KeyEvent evt) {
                // Consuming the arrow keys stops the default JList navigation from also moving the
                // selection, and both directions wrap at the ends.
                if (evt.getKeyCode() == KeyEvent.VK_LEFT ) {
                    evt.consume();
                    selectPreviousObject();
                } else if (evt.getKeyCode() == KeyEvent.VK_RIGHT ) {
                    evt.consume();
                    selectNextObject();
                } else {
                    super.keyPressed(evt);
                }
            }
        });
        
        setOpaque(false);
        setBorder(new EmptyBorder(4, 4, 4, 4));
        
        
        init();
    }
    
    public void cancel( ) {
    	canceled = true;
    }
    
    private void init( ) {

    	// zachowaj obiekt będący aktualnie zaznaczonym
        Displayable oldSelectedElement = selectedElement;
        Displayable oldSelectedDevice = selectedDevice;

        // usuń istniejące komponenty ze współużytkowanego modelu używając JList
        listModel.removeAllElements();
        
        // Removing all elements clears the list selection, and the selection listener then nulls
        // selectedDevice or selectedElement. Restoring both here lets the deferred code below
        // reselect the same object in the rebuilt list.
        selectedElement = oldSelectedElement;
        selectedDevice = oldSelectedDevice;

        if(model == null) return;
        
		// jesli wyświetlane są nadzorowane obiekty
		if(model.isShowDevices()) {
			for(int i=0; i<model.getDevices().size(); i++) {

				final MonitorDevice device = (MonitorDevice)model.getDevices().get(i);
				
				if(device != null) {
				
					// Nothing shown resets canceled, so once cancel() is called every later init
					// stops at its first check and leaves the list partly filled.
					if(canceled) return;
					
					// pobierz typ urządzenia
					int dType = device.getType();
					
					// jesli (istnieje RBM i może być pokazany) lub
					//       (jest wejscie i może być pokazane) lub
					//       (jest wyjscie i może być pokazane) lub
					//       (jest przepustnica i może być pokazana) to wyświetl element
					if(	(dType == 3000 && model.isShowRBMs()) || 
						((dType == 6 ||
						 dType == 23 	||
						 dType == 3 	||
						 dType == 16 	||
						 dType == 17) && model.isShowInputs()) ||
						((dType == 21 ||
						 dType == 7 	||
						 dType == 15 	||
						 dType == 24 	||
						 dType == 3 	||
						 dType == 17 	||
						 dType == 18) 
						&& model.isShowOutputs()) || 
						(DeviceTypes.isDamper(dType) && model.isShowDampers())) {
						
						// jesli nie jest zarejestrowany w nadzorowanym obiekcie
						if(!device.containsSelectionListener(this)) {
							// zarejestruj jako słuchacza do urządzenia
							device.addSelectionChangedListener(this);
						}
						
						// The contains checks keep repeated init calls from registering this list
						// twice on the same device.
						if(!device.containsStateListener(this)) {
							// zarejestruj jako słuchacza
							device.addStateListener(this);
						}
						
						// dodaj urządzenie do modelu JList
						listModel.addElement(device);
					}
				}else{
					// A null device still takes a cell, and the renderer draws it with
					// EmptyMonitor.
					listModel.addElement(device);
				}
				
				// This is queued so it runs after the list has been filled. It reselects the saved
				// device, or else the device whose elements contain the saved element.
				SwingUtilities.invokeLater(new Runnable() {
					
					@Override
					public void run() {
						
						// jesli poprzednio zaznaczone było urządzenie
						if(selectedDevice != null) {
							
							// sprawdź czy to wciąż to samo urządzenie
							if(listModel.contains(selectedDevice))
								setSelectedValue(selectedDevice, true);
							
						// jesli poprzednio zaznaczony był element
						} else if(selectedElement != null) {
							
							Enumeration<Displayable> devices = listModel.elements();
							
							while(devices.hasMoreElements()) {
								Displayable device = devices.nextElement();
								
								// jesli zagnieżdzone w urządzeniu zawiera zaznaczony wcześniej element
								if(device != null && ((MonitorDevice)device).getElements().contains((MonitorElement)selectedElement)) {
									// zaznacz urządzenie
									setSelectedValue(device, true);
									break;
								}
							}
						}
					}
				});
			}
		}
		
		// jesli wyświetlane są nadzorowane elementy
		else {

			// list tymczasowa w której znajdą się nadzorowane elementy strefy/pierścienia
			List<MonitorElement> temp = new LinkedList<MonitorElement>();
			
			// jesli w modelu znajduje się również strefa w której pogrupowane są elemety
			if(model instanceof MonitorZone) {
				// A zone supplies its own element list instead of the elements of its devices, and
				// a null list leaves the view empty.
				MonitorZone mz = (MonitorZone)model;
				List<MonitorElement> zoneElements = mz.getMonitorElements();
				
				if(zoneElements != null)
					for(MonitorElement zoneElement : zoneElements) {
						if(canceled) return;
						temp.add(zoneElement);
					}
			} else {
				
				// dodaj wszystkie odnalezione nadzorowane elementy do listy tymczasowej
				for(MonitorDevice device : model.getDevices()) {
					
					if(device != null) {
						for(MonitorElement me : device.getElements())
							temp.add(me);
					}
				}
			}
			
			if(canceled) return;
			
			// dla każdego nadzorowanego elementu
			for(MonitorElement element : temp) {
				
				if(canceled) return;

				// pobierz jego typ
				int eType = element.getType();
				// jesli (istnieje wejscie i może być pokazane) lub
				//       (istnieje wyjscie i może być pokazane) lub
				//       (istnieje przepustnica i może być pokazana) to wyświetl element
				if(	(eType == 3 && model.isShowInputs())  ||
					(eType == 4 && model.isShowOutputs()) ||
					((eType != 4 && eType != 3) && model.isShowDampers())) {
					// jesli nie jest zarejestrowany w nadzorowanym obiekcie
					if(!element.containsSelectionListener(this)) {
						// zarejestruj jako słuchacza do nadzorowanego elementu
						element.addSelectionChangedListener(this);
					}
					
					// State events come from devices, so the element view listens on the parent
					// device, and onStateChanged then repaints every listed element of that
					// device.
					if(!element.getParent().containsStateListener(this)) {
						// zarejestruj jako słuchacza
						element.getParent().addStateListener(this);
					}
					
					// dodaj nadzorowany element do modelu JList
					listModel.addElement(element);
				}
			}
			
			// This runs after the list is filled. It reselects the saved element, or else the
			// first element whose unit equals the unit of the saved device.
			SwingUtilities.invokeLater(new Runnable() {
				
				@Override
				public void run() {

					// jesli poprzednio zaznaczony był element
					if(selectedElement != null) {
						
						// sprawdź czy to wciąż ten sam element
						if(listModel.contains(selectedElement))
							setSelectedValue(selectedElement, true);
						
					// jesli poprzednio zaznaczone było urządzenie
					} else if(selectedDevice != null) {

						int unitId = ((MonitorDevice)selectedDevice).getUnit();
						Enumeration<Displayable> elements = listModel.elements();
						
						while(elements.hasMoreElements()) {
							// In the element view init adds only MonitorElement objects, so this
							// cast matches the list contents.
							MonitorElement me = (MonitorElement)elements.nextElement();

							// jesli id urządzenia dopasowuje się to zaznacz go
							if(me.getUnit() == unitId) {
								setSelectedValue(me, true);
								break;
							}
						}
					}
				}
			});
		}
    }
    
    /**
     * Metoda re-inicjalizuje komponent.
     */
    public void reInit() {
        init();
    }
    
    public void reInit(DisplayableGroup model) {
    	
    	// The old object is deselected before the model is swapped, but selectedElement and
    	// selectedDevice are kept so init can select the matching object in the new group.
    	// setMonitorModel clears them instead.
    	if(selectedObject != null) {
			selectedObject.setSelected(false);
			selectedObject = null;
			fireSelectionChanged();
    	}
    	
    	this.model = model;
    	
    	init();
    }
    
    /**
     * Zaznacza obiekt następny po obecnie zaznaczonym (względem przeglądania od lewej do prawej); po ostatnim zaznaczany jest pierwszy. Jesli nic nie jest zaznaczone, zaznaczany jest pierwszy obiekt.
     */
    public void selectNextObject() {
    	// The index wraps past the last cell, so index 4 of 5 goes to 0. The modulus cannot divide
    	// by zero because a selected index implies a non-empty list. On an empty list JList
    	// ignores setSelectedIndex(0).
    	int selectedIndex = getSelectedIndex();
    	if(selectedIndex == -1) {
    		setSelectedIndex(0);
    	}else {
    		setSelectedIndex((selectedIndex + 1) % listModel.size());
    	}
    }

    /**
     * Zaznacza poprzednika obecnie zaznaczonego obiektu (względem przeglądania od lewej do prawej); przed pierwszym zaznaczany jest ostatni. Jesli nic nie jest zaznaczone, zaznaczany jest pierwszy obiekt.
     */
    public void selectPreviousObject() {
    	int selectedIndex = getSelectedIndex();
    	if(selectedIndex == -1) {
    		setSelectedIndex(0);
    	}else {
    		// Stepping back from index 0 wraps to the last index.
    		selectedIndex--;
    		if(selectedIndex < 0)
    			selectedIndex = listModel.size() - 1;
    		setSelectedIndex(selectedIndex);
    	}
    }
    
    public void setZoom(boolean zoom) {
    	// This requires a non-null model. Zoom doubles the content height only in the element
    	// view, 21*2+4 = 46 against 25 otherwise, and 25 matches the constructor default.
    	setFixedCellHeight((21 * (zoom ? (model.isShowDevices() ? 1 : 2) : 1)) + 4);
    	this.zoom = zoom;
    }
    
    public void setElementWidth(int elementWidth) {
    	// This requires a non-null model. The device view ignores the argument and keeps 92, so
    	// the cell stays 96 wide.
    	this.elementWidth = (model.isShowDevices() ? 92 : elementWidth);
    	setFixedCellWidth(this.elementWidth + 4);
    }
    
    public void filter() {
        // An empty list for a ring that has devices is rebuilt after the selection is dropped.
        // Otherwise it is rebuilt keeping the saved device or element so it can be restored.
        if(listModel.isEmpty() && (model instanceof MonitorRing) && model.getDevices().size() > 0) {
        	
        	if(selectedObject != null) {
    			selectedObject.setSelected(false);
    			selectedObject = null;
    			fireSelectionChanged();
        	}
        	
			init();
        }else
        	reInit();
	}
    
    public void selectObjectByElementId(int elementId) {
    	
    	// This does nothing in the device view. It matches on the element's index in the ring and
    	// selects the first hit.
    	if(model.isShowDevices())
    		return;
    	
    	Enumeration<Displayable> elements = listModel.elements();
    	
    	while(elements.hasMoreElements()) {
    		MonitorElement element = (MonitorElement)elements.nextElement();
    		
    		// jesli id elementu jest równe poszukiwanemu
    		if(element.getIndexInRing() == elementId) {
    			setSelectedValue(element, true);
    			break;
    		}
    	}
    }
    
    public void selectObjectByUnitId(int unitId) {
    	
    	if(!model.isShowDevices())
    		return;
    	
    	Enumeration<Displayable> devices = listModel.elements();
    	
    	while(devices.hasMoreElements()) {
    		MonitorDevice device = (MonitorDevice)devices.nextElement();
    		if(device == null)
    			continue;
			
    		// Devices of the listed types are never chosen, so a unit number they share selects
    		// another device of that unit.
    		int deviceType = device.getType();
    		
			// pomiń urządzenia tych typów
			if(deviceType == 6 		|| 
				deviceType == 23 		|| 
				deviceType == 24 		|| 
				deviceType == 15 		|| 
				deviceType == 7 		|| 
				deviceType == 21) {
				continue;
			}
			
			if(device.getUnit() == unitId) {
				setSelectedValue(device, true);
				break;
			}
    	}
    }
    
    @Deprecated
    void scrollToSelectedElementWithTimer(final JComponent component) {
        
        /*
         * Opóźnienie przewijania rośnie wraz z ilością komponentów.
         */
        int componentCount = this.getComponentCount();
        // The delay is 1000 ms per full 300 components, with a minimum of 1000. So 299 gives 1000
        // ms, 450 gives 1000 ms by integer division, and 900 gives 3000 ms.
        final int delay = 1000 * ((componentCount < 300)? 1 : (componentCount/300));
        final Timer timer = new Timer(delay, new ActionListener() {
            public void actionPerformed(ActionEvent e) {
            	SwingUtilities.invokeLater(new Runnable() {
					
					@Override
					public void run() {
						Rectangle rect = component.getBounds();
			            final Rectangle visibleRect = getVisibleRect();
			            // This scrolls so the top-left of the component becomes the top-left of
			            // the visible area, keeping the current view size.
			            scrollRectToVisible(new Rectangle(
			                rect.x, rect.y,
			                (int)visibleRect.getWidth(), (int)visibleRect.getHeight()));
					}
				});
            }
        });
        
        timer.setRepeats(false);
        timer.start();
    }
    
    @Deprecated
    void scrollToSelectedElement(final JComponent component) {
    	SwingUtilities.invokeLater(new Runnable() {
			
			@Override
			public void run() {
				Rectangle rect = component.getBounds();
	            final Rectangle visibleRect = MonitorsList.this.getVisibleRect();
	            MonitorsList.this.scrollRectToVisible(new Rectangle(
	                rect.x, rect.y,
	                (int)visibleRect.getWidth(), (int)visibleRect.getHeight()));
			}
		});
    }
    
    /**
     * Ustawia nowy model do wyświetlania monitorowanych obiektów.
     *
     * @param model nowy model obiektów, które mają być wyświetlane
     */
    public void setMonitorModel(DisplayableGroup model) {
    	// Both saved selections are dropped, so the new group starts with nothing selected.
    	this.selectedElement = null;
    	this.selectedDevice = null;
    	
    	if(selectedObject != null) {
			selectedObject.setSelected(false);
			selectedObject = null;
			fireSelectionChanged();
    	}
    	
        this.model = model;

        init();
    }
    
    /**
     * Zwraca model obiektów monitorowanych jakie aktualnie są wyświetlane.
     *
     * @return model obiektów monitorowanych jakie aktualnie są wyświetlane
     */
    public DisplayableGroup getMonitorModel() {
        return model;
    }
    
    /**
     * Zwraca obiekt który ostatnio został zaznaczony lub <code>null</code>.
     *
     * @return obiekt który ostatnio został zaznaczony lub <code>null</code>
     */
    public Displayable getSelectedObject() {
        return selectedObject;
    }
    
    /**
     * Zaznacza obiekt podany w parametrze odznaczając wcześniej zaznaczony i ustawiając taki sam stan w komponencie graficznym.
     *
     * @param selectedObject obiekt, który ma być zaznaczony
     */
    public void setSelectedObject(Displayable selectedObject) {
        // Setting the current object again does nothing and fires nothing. clearSelection and
        // setSelectedValue also pass through the selection listener, which rewrites selectedObject
        // and fires on its own, so listeners may receive more than one event per call.
        if(this.selectedObject != selectedObject) {
            if(this.selectedObject != null) {
                this.selectedObject.setSelected(false);
                this.clearSelection();
            }
            this.selectedObject = selectedObject;
            
            if(selectedObject != null) {
                selectedObject.setSelected(true);
                setSelectedValue(selectedObject, true);
            }
            
            fireSelectionChanged();
        }
    }
    
    public void forceSelectedObjectToNull() {
    	if(selectedObject != null) {
	    	try{
	    		selectedObject.setSelected(false);
	    	}catch(Exception e){}
	    	
	    	try{
	    		selectedObject.setSelected(false);
	    	}catch(Exception e){}
	    	
	    	try{
	    		selectedObject.setSelected(false);
	    	}catch(Exception e){}
	    	
	        selectedObject = null;
            this.clearSelection();
            
            fireSelectionChanged();
    	}
    }
    
    /**
     * Rejestruje słuchacza, który otrzyma powiadomienie jesli zmieni się stan zaznaczenia objektu zawartego w panelu monitorów. Nowiadomienia te mogą zawierac szczegółowe informacje o elementach prostych znajdujących się wewnątrz zagnieżdzenia jesli zaznaczenie objektu zostanie zmienione.
     *
     * @param listener słuchacz, który bedzie rejestrowany
     */
    public void addSelectionChangedListener(ChangeListener listener) {
        eventListenerList.add(ChangeListener.class, listener);
    }
    
    /**
     * Wyrejestrowuje słuchacza, który otrzymywał powiadomienia jesli zmieni się stan zaznaczenia objektu zawartego w panelu monitorów.
     *
     * @param listener
     *            słuchacza, który bedzie wyrejestrowywany
     */
    public void removeSelectionChangedListener(ChangeListener listener) {
        eventListenerList.remove(ChangeListener.class, listener);
    }
    
    /**
     * Sprawdza czy słuchacz o podanym identyfikatorze jest zarejestrowany do tego obiektu.
     *
     * @param listener identyfikator nasłuchjącego
     *
     * @return true jesli podany słuchacz jest zarejestrowany, w przeciwnym wypadku false
     */
    public boolean containsListener(ChangeListener listener) {
        Object[] listeners = eventListenerList.getListenerList();
        
        // EventListenerList stores (class, listener) pairs in one array, so even slots hold the
        // class and the next slot the listener. Listeners are compared by identity, not equals.
        for (int i = listeners.length-2; i>=0; i-=2) {
            if(listeners[i]==ChangeListener.class) {
                if(listeners[i+1]==listener)
                    return true;
            }
        }
        return false;
    }
    
    /**
     * Wywolywana jesli zmienił się stan zaznaczenia objektu zawartego w panelu. Przekazuje ona obiekt który jest teraz zaznaczony lub <code>null</code> jesli nie ma zaanczonego obiektu.
     */
    private void fireSelectionChanged() {
        Object[] listeners = eventListenerList.getListenerList();
        
        // Listeners are called newest first. The event source is the selected object, or this list
        // with selected=false when nothing is selected.
        for (int i = listeners.length-2; i>=0; i-=2) {
            if (listeners[i]==ChangeListener.class) {
                ((ChangeListener)listeners[i+1]).stateChanged(
                        selectedObject != null ? new SelectionChangeEvent(selectedObject) : new SelectionChangeEvent(this, false)
                        );
            }
        }
    }

    @Override
    public void stateChanged(ChangeEvent e) {
        
        // Only SelectionChangeEvent is handled, and its source must be a Displayable. A different
        // source replaces the current object. The old object is deselected with setSelected, which
        // sends no event, and the new one becomes current only if the event says selected.
        if(e instanceof SelectionChangeEvent) {
            SelectionChangeEvent sce = (SelectionChangeEvent)e;
            Displayable source = (Displayable)sce.getSource();
            // jesli podane zródło zdarzenia jest inne niż obecnie zaznaczony obiekt
            if(source != selectedObject) {
                //jesli w polu selectedObject istnieje jakiś obiekt
                if(selectedObject != null) {
                    selectedObject.setSelected(false);
                }
                
                selectedObject = sce.isSelected() ? source : null;
                if (selectedObject != null) {
                	setSelectedValue(selectedObject, true);
                }
                
                fireSelectionChanged();
                
            }else if(!sce.isSelected()) {
                // jesli podane zródło zdarzenia JEST OBECNIE ZAZNACZONYM OBIEKTEM
                //jesli w polu selectedObject istnieje jakiś obiekt, ustaw mu selected na false
                if(selectedObject != null) {
                    selectedObject.setSelected(false);
                }
                
                // A deselect event from the current object clears both the field and the list
                // selection.
                selectedObject = null;
                this.clearSelection();
                
                fireSelectionChanged();
            }
        }
    }

	@Override
	public void onStateChanged(StateEvent e) {
		// Only device events are handled. Devices or elements not in the list are skipped, and
		// only their own rows are repainted.
		if(model == null || !(e.getSource() instanceof MonitorDevice))
			return;
		
		MonitorDevice monitorDevice = (MonitorDevice)e.getSource();
		 
		if(model.isShowDevices()) {
			int indexOf = listModel.indexOf(monitorDevice);
			if(indexOf != -1)
				listModel.fireContentsChanged(indexOf);
		}else{
			List<MonitorElement> elements = monitorDevice.getElements();
			
			for(MonitorElement me : elements) {
				int indexOf = listModel.indexOf(me);
				if(indexOf != -1)
					listModel.fireContentsChanged(indexOf);
			}
		}
	}
	
	@Override
	public int locationToIndex(Point location) {
		// JList returns the nearest cell even for points past the last one. Answering -1 outside
		// the cell bounds is what lets a click on empty space clear the selection.
		int index = super.locationToIndex(location);
		if(index != -1 && getCellBounds(index, index).contains(location) == false)
	    	return -1;
		
        else
        	return index;
	}
	
	public void setValueAt(int index, Displayable newDisplayable) {
		Displayable oldDisplayable = listModel.get(index);
		
		if(oldDisplayable != null) {
			if(oldDisplayable.containsSelectionListener(this))
				oldDisplayable.removeSelectionChangedListener(this);
			
			MonitorDevice monitorDevice;
			if(oldDisplayable instanceof MonitorDevice)
				monitorDevice = (MonitorDevice)oldDisplayable;
			else
				monitorDevice = ((MonitorElement)oldDisplayable).getParent();
			
			// A parent device still serves the other listed elements, so only a replaced device
			// gives up its state registration.
			if(monitorDevice == oldDisplayable)
				monitorDevice.removeStateListener(this);
		}
		
		// The replacing object gets the same two registrations init gives: selection on itself,
		// and state on its device or, for an element, its parent device.
		if(newDisplayable != null) {
			if(!newDisplayable.containsSelectionListener(this))
				newDisplayable.addSelectionChangedListener(this);
			
			MonitorDevice monitorDevice;
			if(newDisplayable instanceof MonitorDevice)
				monitorDevice = (MonitorDevice)newDisplayable;
			else
				monitorDevice = ((MonitorElement)newDisplayable).getParent();
			
			if(!monitorDevice.containsStateListener(this))
				monitorDevice.addStateListener(this);
		}
		
		listModel.set(index, newDisplayable);
	}
    
    private static class MonitorListCellRenderer implements ListCellRenderer<Displayable> {
    	
		private EmptyMonitor emptyMonitor;
    	
	    @Override
		public Component getListCellRendererComponent(JList<? extends Displayable> list, Displayable value, int index, boolean isSelected, boolean cellHasFocus) {
	    	
            // The component of the model object is reused as the renderer, so every paint
            // overwrites its selected, zoom and width state from the list.
            if (value != null) {
                MonitorComponent monitorComponent = value.getComponent();
                monitorComponent.setSelected(isSelected);
                monitorComponent.setZoom(((MonitorsList)list).zoom);
                monitorComponent.setMonitorWidth(((MonitorsList)list).elementWidth);
                return monitorComponent;
            } else {
            	
            	// Null cells share one EmptyMonitor, created on first use.
            	if(emptyMonitor == null)
            		emptyMonitor = new EmptyMonitor();
            	
            	return emptyMonitor;
            }
        }
    }
    
    private static class MonitorListModel extends DefaultListModel<Displayable> {
    	/**
    	 * This exposes a single-row change notice, so a state event repaints one cell rather than
    	 * the whole list.
    	 */
    	protected void fireContentsChanged(int index) {
			super.fireContentsChanged(this, index, index);
		}
    }
}
