/*
 * Holds one map view for XML persistence: a list of MapElementWrapper entries plus view attributes
 * for zoom, offset and element radius, read and written through JAXBUtils. readFromFile unmarshals
 * the XML and takes the map name from the file name. It then rebuilds each wrapper's drawable
 * MapElement through MapElementFactory and binds it to the configuration Element with the same
 * name. Wrappers whose name matches no given Element are dropped, so the returned map holds only
 * bound entries. Only annotated fields, and the wrapper's annotated getters, reach the XML.
 */
package com.velvefen.ringbus.config.maps;

import com.velvefen.ringbus.config.Element;
import com.velvefen.ringbus.config.maps.elements.MapElementFactory;
import com.velvefen.ringbus.config.utils.JAXBUtils;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.NoSuchElementException;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.NONE)
@XmlRootElement(name = "map")
@XmlType(propOrder = "mapElements")
public class Map implements Serializable, Cloneable {
    public final static String MAPS_SVG_FOLDER = "svg";
    public final static String MAPS_EXTENSION = "map";
    public final static String SVG_EXTENSION = ".svg";
    public final static String MAP_TEMPLATE_FILE = "Templates/Maps/Map.map";
    public final static String MAPS_FOLDER = "maps";

    public static final String PROP_MAP_Y = "mapY";
    public static final String PROP_NAME = "filename";
    public final static String PROP_FILE_PATH = "filepath";
    public static final String PROP_ZOOM = "zoom";
    public static final String PROP_MAP_X = "mapX";
    public static final String PROP_EL_RADIUS = "elementRadius";

    @XmlElement(name = "element", type = MapElementWrapper.class)
    private List<MapElementWrapper> mapElements;
    @XmlTransient
    private String name;
    @XmlAttribute
    private String filePath;
    @XmlAttribute
    private double zoom;
    @XmlAttribute
    private double mapX;
    @XmlAttribute
    private double mapY;
    @XmlAttribute
    private int elementRadius;

    public Map() {
        mapElements = new ArrayList<>();
    }

    /**
     * Copies name, file path and radius but resets zoom and both offsets to 0. The element list is
     * the same list object, not a copy, so adding or removing entries through either map shows in
     * both.
     */
    public Map(Map clone){
        this.name = clone.name;
        this.mapElements = clone.mapElements;
        this.zoom = 0;
        this.mapY = 0;
        this.mapX = 0;
        this.filePath = clone.filePath;
        this.elementRadius = clone.elementRadius;
    }

    public static Map readFromFile(File file, List<Element> elements) {
        Map map = JAXBUtils.readFromFile(Map.class, file);
        // Keeps the part of the file name before the extension, e.g. Plant.map gives Plant.
        map.setName(file.getName().split('.' + Map.MAPS_EXTENSION)[0]);
        // Removals are collected here and applied after the loop, since removing from mapElements
        // inside its own forEach would change the list while it is being iterated.
        List<MapElementWrapper> removeList = new ArrayList<>();
        map.mapElements.forEach(mew -> {
            try {
                // findFirst().get() throws NoSuchElementException when no configuration element
                // has this wrapper's name, which sends the wrapper to removeList.
                Element element = elements.stream().filter(el -> mew.getName().equals(el.getName())).findFirst().get();
                // The drawable is created from the stored type and position before setElement
                // runs, because setElement forwards to the map element and needs it to exist.
                mew.setMapElement(MapElementFactory.createMapElement(mew.getType(), element, mew.getPosition().getX(), mew.getPosition().getY()));
                mew.setElement(element);
            } catch (NoSuchElementException ex) { //No configuration element exists with the name
                removeList.add(mew);
            }
        });
        //Removes map elements without a matching configuration element
        removeList.forEach(e -> map.mapElements.remove(e));
        return map;
    }

    public static void writeToFile(Map map, File file) {
        // The name is not saved, so it is derived again from the file name on the next read.
        JAXBUtils.writeToFile(map, file);
    }

    @Override
    public String toString() {
        return this.name;
    }

    public void setMapElements(List<MapElementWrapper> mapElements) {
        this.mapElements = mapElements;
    }

    public List<MapElementWrapper> getMapElements() {
        return mapElements;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public double getZoom() {
        return zoom;
    }

    public void setZoom(double zoom) {
        this.zoom = zoom;
    }

    public double getMapX() {
        return mapX;
    }

    public void setMapX(double mapX) {
        this.mapX = mapX;
    }

    public double getMapY() {
        return mapY;
    }

    public void setMapY(double mapY) {
        this.mapY = mapY;
    }

    public int getElementRadius() {
        return elementRadius;
    }

    public void setElementRadius(int elementRadius) {
        this.elementRadius = elementRadius;
    }
}
