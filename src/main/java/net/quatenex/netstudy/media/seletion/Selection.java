/*
 * Process-wide singleton that keeps the chosen media paths in the order they were picked, each
 * with a gapless 1-based number, and records which paths were swapped for new ones. init must run
 * before add, remove, replaceKey, toArray or getSelectArray, because selectedMap is null until
 * then. replaceKey swaps a path but keeps its place, and it logs the swap in operatedPath until
 * clearOperateMap empties it.
 */
package net.quatenex.netstudy.media.seletion;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

public class Selection {

    public HashMap<String, MediaNode> getOperatedPath() {
        return operatedPath;
    }

    /**
     * Maps an old path to a MediaNode holding the node position and the new path. It is created by
     * the first replaceKey.
     */
    private HashMap<String, MediaNode> operatedPath;
    private Selection() {}

    public LinkedHashMap<String, SelectedNode> getSelectedMap() {
        return selectedMap;
    }

    // 图片，选择路径--媒体信息
    private static Selection selection;
    /**
     * Insertion order in selectedMap is the selection order. preSelectedMap is scratch space that
     * replaceKey reuses.
     */
    private LinkedHashMap<String, SelectedNode> preSelectedMap,selectedMap;

    public static Selection getInstance() {
        if (selection == null)
            selection = new Selection();
        return selection;
    }

    public void init() {
        selectedMap = new LinkedHashMap<>(20);
    }

    public void init(int size) {
        selectedMap = new LinkedHashMap<>(size);
    }

    /**
     * A duplicate path is ignored. The new number is size + 1, so a third path added after two
     * others gets 3.
     */
    public void add(String path, final int position) {
        if (!selectedMap.containsKey(path))
            selectedMap.put(path, new SelectedNode(selectedMap.size() + 1, position));
    }

    public void remove(String path) {
        if (selectedMap.containsKey(path)) {
            selectedMap.remove(path);
            resetMap();
        }
    }

    /**
     * Renumbers the entries 1..n in order so no gaps are left; removing B from A, B, C leaves A=1,
     * C=2.
     */
    private void resetMap() {
        int index = 0;
        for (String key : selectedMap.keySet()) {
            ++index;
            selectedMap.get(key).setSelectedIndex(index);
        }
    }

    /**
     * A LinkedHashMap cannot rename a key in place, so the map is copied and rebuilt, and the new
     * path takes the old entry's place in the order.
     */
    public void replaceKey(int nodePos, String oldKey, String imagePath) {
        operateMap(nodePos, oldKey, imagePath);
        if (preSelectedMap == null) {
            preSelectedMap = new LinkedHashMap<>(selectedMap.size());
        } else {
            preSelectedMap.clear();
        }
        preSelectedMap.putAll(selectedMap);
        selectedMap.clear();
        for (String path : preSelectedMap.keySet()) {
            // The reference check also matches a null oldKey. If imagePath is already another key,
            // add skips it and the map loses one entry.
            if (path == oldKey || (path != null && path.equals(oldKey))) {
                add(imagePath, preSelectedMap.get(path).getIndex());
            } else {
                add(path, preSelectedMap.get(path).getIndex());
            }
        }
    }

    private void operateMap(int nodePos, String oldPath, String newPath) {
        if (operatedPath == null) {
            operatedPath = new HashMap<>(selectedMap.size());
        }
        operatedPath.put(oldPath, new MediaNode(nodePos, newPath));
    }

    public void clearOperateMap() {
        if (operatedPath != null) {
            operatedPath.clear();
        }
    }

    /**
     * Builds a new list in selection order, pairing each stored getIndex value with its path.
     */
    public List<MediaNode> toArray() {
        List<MediaNode> nodes = new ArrayList<>();
        for (String key : selectedMap.keySet())
            nodes.add(new MediaNode(selectedMap.get(key).getIndex(), key));
        return nodes;
    }


    /**
     * Raw list of the selected paths, in selection order.
     */
    public ArrayList getSelectArray() {
        ArrayList objectArrayList = new ArrayList();
        for (String key : selectedMap.keySet()) {
            objectArrayList.add(key);
        }
        return objectArrayList;
    }
}
