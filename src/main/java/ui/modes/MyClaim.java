/*
 * Describes one claimed bike record as five String fields, and each getter returns "" for a null
 * field.
 */
package ui.modes;

import java.io.Serializable;

/**
 * Silences the warning about the missing serialVersionUID, so serialization uses the identifier
 * Java computes from the class shape, and any field change alters that identifier.
 */
@SuppressWarnings("serial")
public class MyClaim extends BaseData implements Serializable {
    
    private String bikenumber;
    private String adoptdate;
    private String totalrevenue;
    /**
     * Coordinates are kept as text rather than numbers, so callers must parse them and treat "" as
     * unset.
     */
    private String lat;
    private String lon;
    

    public String getBikenumber() {
        return bikenumber == null ? "" : bikenumber;
    }

    public void setBikenumber(String bikenumber) {
        this.bikenumber = bikenumber;
    }
    
    public String getAdoptdate() {
        return adoptdate == null ? "" : adoptdate;
    }

    public void setAdoptdate(String adoptdate) {
        this.adoptdate = adoptdate;
    }

    public String getTotalrevenue() {
        return totalrevenue == null ? "" : totalrevenue;
    }

    public void setTotalrevenue(String totalrevenue) {
        this.totalrevenue = totalrevenue;
    }
    /**
     * @return the lat
     */
    public String getLat() {
        return lat == null ? "" : lat;
    }
    /**
     * @param lat the lat to set
     */
    public void setLat(String lat) {
        this.lat = lat;
    }
    /**
     * @return the lon
     */
    public String getLon() {
        return lon == null ? "" : lon;
    }
    /**
     * @param lon the lon to set
     */
    public void setLon(String lon) {
        this.lon = lon;
    }
    
    
}
