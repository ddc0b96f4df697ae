package com.telvizo.labs.alfa;

import com.telvizo.labs.alfa.event.BooleanChangeListener;

import java.net.URL;
import java.util.List;

/**
 * Keeps every ALFA object by uuid and saves and restores them. The restore methods return two
 * Sets: the network roots and all restored objects.
 */
public interface AlfaManager {
    public String getAlfaVersion();
    public String getAlfaVersionNumber();
    /** The alfa_xml_version a file must have to be restored. */
    public String getPersistentVersion();
    public URL getAlfaHome();
    public URL setAlfaHome(URL home);
    public List getAllSampleInstances();
    public AlfaType findSampleInstance(String interfaceName);
    public List findConcepts(String name, boolean exactMatch);
    public int getNumAllObjs();
    public List getAllObjs();
    public List getAllObjsOfType(AlfaType sample);
    public AlfaType lookup(String uuid);
    public boolean saveNetwork(String fileName, Network network, boolean deep);
    public boolean save(String fileName, List objs);
    public boolean saveAll(String fileName, boolean deleteObjs);
    /** Restores, replacing the objects already there under the same uuids. */
    public List restoreWithDelete(String fileName);
    public List restoreCTWithDelete(String fileName);
    /** Restores copies, leaving the objects already there. */
    public List restoreWithCopy(String fileName);
    public boolean isAnyDirty();
    public boolean setAnyDirtyClean();
    public boolean addAnyDirtyListener(BooleanChangeListener listener);
    public boolean removeAnyDirtyListener(BooleanChangeListener listener);
}
