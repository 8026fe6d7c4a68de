/*
 * Holds one spare-cabinet entry from an LED record as five raw strings read with getString. If a
 * key is missing, the exception is printed and that field and the ones after it stay null.
 */
package com.samsung.configurator.common;

import org.json.JSONException;
import org.json.JSONObject;

public class TheWallSpareObject {

    public String SPARE;
    public String CONSTANT_SPARE_CABINET;
    public String CABINETS;
    public String LIMIT_SPARE_CABINET;
    public String CONSTANT_YN;

    public TheWallSpareObject(JSONObject jsonObject) {
        try {
            this.SPARE = jsonObject.getString("SPARE");
            this.CONSTANT_SPARE_CABINET = jsonObject.getString("CONSTANT_SPARE_CABINET");
            this.CABINETS = jsonObject.getString("CABINETS");
            this.LIMIT_SPARE_CABINET = jsonObject.getString("LIMIT_SPARE_CABINET");
            this.CONSTANT_YN = jsonObject.getString("CONSTANT_YN");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
