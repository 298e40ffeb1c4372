/*
 * Links a drawable MapElement to its XML form: JAXB writes and reads the name, type and position,
 * while the map element itself stays out of the XML. When a wrapper is built in code, name and
 * type are filled lazily from the map element on first get. After unmarshalling they come from the
 * XML, and Map.readFromFile attaches a fresh map element.
 */
package com.velvefen.ringbus.config.maps;

import com.velvefen.ringbus.config.Element;
import com.velvefen.ringbus.config.maps.elements.MapElement;
import com.velvefen.ringbus.config.maps.elements.MapElementType;
import com.velvefen.ringbus.config.maps.helpers.Position;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.NONE)
@XmlType(name = "element", propOrder = {"name", "type", "position"})
public class MapElementWrapper {
    // Not annotated, so JAXB never writes it; it is null after unmarshalling until setMapElement
    // is called, and getElement and setElement fail until then.
    private MapElement mapElement;
    @XmlElement(name = "position", type = Position.class)
    private Position position;
    private String name;
    private MapElementType type;

    public MapElementWrapper() {
        mapElement = null;
        name = null;
    }

    public MapElementWrapper(MapElement mapElement, Element element) {
        this.mapElement = mapElement;
        this.mapElement.setElement(element);
        // Position is a copy of the element's coordinates at construction; later moves of the map
        // element do not change it unless setPosition is called.
        this.position = new Position(mapElement.getX(), mapElement.getY());
    }

    public MapElementWrapper(MapElement mapElement, Element element, int x, int y) {
        this.mapElement = mapElement;
        this.mapElement.setElement(element);
        this.position = new Position(x, y);
    }

    public MapElement getMapElement() {
        return mapElement;
    }

    public Element getElement() {
        return this.mapElement.getElement();
    }

    public Position getPosition() {
        return position;
    }

    public void setPosition(Position position) {
        this.position = position;
    }

    @XmlElement(name = "name", type = String.class)
    public String getName() {
        if (this.name == null) {
            // Cached on first call, so a later rename of the configuration element is not picked
            // up.
            this.name = mapElement.getElement().getName();
        }
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @XmlElement(name = "type", type = MapElementType.class)
    public MapElementType getType() {
        if (this.type == null) {
            this.type = mapElement.getType();
        }
        return this.type;
    }

    public void setType(MapElementType type) {
        this.type = type;
    }

    public void setElement(Element element) {
        this.mapElement.setElement(element);
    }

    public void setMapElement(MapElement mapElement) {
        this.mapElement = mapElement;
    }
}
