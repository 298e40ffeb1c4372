/*
 * Loads map definitions from the data files directly inside a project's "maps" folder and writes
 * them back to those files. Each public call rescans the folder through
 * loadAndSortMapsFromProject, which fills a caller-supplied list sorted by base name. loadMaps
 * parses each file against the project's configuration elements. The save methods pair a Map with
 * its file by comparing the map name to the file's base name.
 */
package com.velvefen.rbtool.project.map.utils;

import com.velvefen.rbtool.project.RBProject;
import com.velvefen.ringbus.config.maps.Map;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import org.openide.filesystems.FileObject;
import org.openide.filesystems.FileUtil;

public class MapUtils {
    /**
     * Created lazily by getInstance on the first call and returned unchanged afterwards.
     */
    private static MapUtils instance;
    
    private MapUtils() {
    }
    
    public static MapUtils getInstance() {
        if(instance == null) {
            instance = new MapUtils();
        }
        
        return instance;
    }
    
    public List<Map> getMapsForProject(RBProject rbProject) {
        return loadMaps(rbProject);
    }
    
    /**
     * Re-reads every map from disk, then writes each one back to the file with the same base name.
     * A file with no matching map is skipped.
     */
    public void saveMaps(RBProject rbProject) {
        List<FileObject> files = new ArrayList<>();
        loadAndSortMapsFromProject(rbProject, files);
        
        // Parses the files a second time through loadMaps, so these maps come from disk, not from
        // the caller.
        List<Map> maps = getMapsForProject(rbProject);
        files.forEach((file) -> {
            maps.stream().
                    filter(map -> (map.getName().equals(file.getName())))
                    .findFirst().ifPresent(map -> Map.writeToFile(map, FileUtil.toFile(file)));
        });
    }
    
    public void saveMap(RBProject rbProject, Map map) {
        List<FileObject> files = new ArrayList<>();
        loadAndSortMapsFromProject(rbProject, files);
        // get() throws NoSuchElementException when no file's base name equals the map name, for
        // example when the maps folder is missing.
        FileObject fo = files.stream().filter(file -> file.getName().equals(map.getName())).findFirst().get();
        Map.writeToFile(map, FileUtil.toFile(fo));
    }
    
    private List<Map> loadMaps(RBProject rbProject) {
        List<Map> maps = new ArrayList<>();
        List<FileObject> files = new ArrayList<>();
        loadAndSortMapsFromProject(rbProject, files);
        for (FileObject file : files) {
            Map map = Map.readFromFile(FileUtil.toFile(file), rbProject.getConfiguration().getElements());
            // A file for which readFromFile returns null is dropped, so the result can hold fewer
            // maps than there are files.
            if (map != null) {
                maps.add(map);
            }
        }

        return maps;
    }
    
    private void loadAndSortMapsFromProject(RBProject rbProject, List<FileObject> files) {
        // With no "maps" folder the list stays empty, so loadMaps returns no maps and saveMaps
        // writes nothing.
        FileObject mapsFolder = rbProject.getWorkingDirectory().getFileObject("maps");
        if (mapsFolder != null) {
            // Passing false limits the scan to files directly in the folder; subfolders are not
            // searched.
            Enumeration<? extends FileObject> florderData = mapsFolder.getData(false);
            while (florderData.hasMoreElements()) {
                files.add(florderData.nextElement());
            }
            
            // Sorts by base name without extension using String.compareTo, which is
            // case-sensitive, so "B" sorts before "a".
            files.sort((FileObject o1, FileObject o2) -> o1.getName().compareTo(o2.getName()));
        }
    }
}
