/*
 * Builds one LED product record from a JSON object and stores its values as public string fields.
 * Some display fields have numeric HTML entities turned into symbols. Each scalar key is read with
 * getString, so a missing key throws a JSONException. The constructor catches and prints that
 * exception, leaves the remaining fields null and still returns the object. IS_UPDATED is derived
 * from TOOL_UPDATED_CONFIG_YN, and an optional THE_WALL_SPARE array is turned into a list of
 * TheWallSpareObject.
 */
package com.samsung.configurator.common;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LedObject {

    /**
     * This stays false when the record is not marked "Y", and also when parsing stops before
     * TOOL_UPDATED_CONFIG_YN is reached.
     */
    public boolean IS_UPDATED = false;

    public String PIXEL_PITCH;
    public String CABINET_PANEL_CONFIGURATION;
    public String CABINET_MODULE_CONFIGURATION;
    public String POWER_CONSUMPTION_TYPICAL;
    public String COLOR_TEMPERATURE;
    public String PRODUCT_NAME;
    public String URL;
    public String DIMENSIONS;
    public String LED_LIFETIME;
    public String IMG_URL;
    public String CATEGORY;
    public String CONTRAST_RATIO;
    public String REFRESH_RATE;
    public String POWER_CONSUMPTION_MAX;
    public String WEIGHT;
    public String BRIGHTNESS;
    public String SEQ;
    public String POWER_CONSUMPTION_MAX1;
    public String POWER_CONSUMPTION_MAX2;
    public String POWER_CONSUMPTION_MAX1_UNIT;
    public String POWER_CONSUMPTION_MAX2_UNIT;
    public String POWER_CONSUMPTION_TYPICAL1;
    public String POWER_CONSUMPTION_TYPICAL2;
    public String POWER_CONSUMPTION_TYPICAL1_UNIT;
    public String POWER_CONSUMPTION_TYPICAL2_UNIT;
    public String ATTACH_FILE_URL;
    public String SERIES_NAME;
    public String TOOL_DEFAULT_YN;
    public String TOOL_UPDATED_CONFIG_YN;
    public String FHD_WIDTH;
    public String FHD_HEIGHT;
    public String UHD_WIDTH;
    public String UHD_HEIGHT;
    public String DETAIL_URL_USE_YN;
    public String INQUIRY_CHECK_USE_YN;
    public String MIXED_PD_SEQ;
    public String MIXED_SUB_PD_SEQ;
    public String MIXED_SERIES_NAME;
    public String MIXED_SUB_SERIES_NAME;
    public String BUFFER_RATIO;
    public String MODULE_PER_CABINET;

    /**
     * This stays null, not an empty list, when the record has no spare array or the array is
     * empty, so callers must check for null.
     */
    public ArrayList<TheWallSpareObject> THE_WALL_SPARE = null;

    /**
     * The order of the assignments matters: if a key is missing, the fields before it keep their
     * values and every later field, including the spare list, stays null.
     */
    public LedObject(JSONObject jsonObject) {
        try {
            // Numeric HTML entities are turned into characters, for example "0.84&#8243;" becomes
            // "0.84″". replaceAll takes a regex, but these entity strings hold no special
            // characters, so they match literally.
            this.PIXEL_PITCH = jsonObject.getString("PIXEL_PITCH").replaceAll("&#8243;", "″").replaceAll("&#8221;", "”")
                    .replaceAll("&#8804;", "≤").replaceAll("&#8805;", "≥");
            // The entity is replaced literally, for example "4&#215;3" becomes "4×3".
            this.CABINET_PANEL_CONFIGURATION = jsonObject.getString("CABINET_PANEL_CONFIGURATION").replace("&#215;", "×");
            // This value is stored as it arrives, with no entity decoding.
            this.CABINET_MODULE_CONFIGURATION = jsonObject.getString("CABINET_MODULE_CONFIGURATION");
            // Area units are converted, for example "W/&#13217;" becomes "W/㎡".
            this.POWER_CONSUMPTION_TYPICAL = jsonObject.getString("POWER_CONSUMPTION_TYPICAL").replace("&#13217;", "㎡").replace("&#178;", "²");
            // For example, "6500K&#177;500" becomes "6500K±500".
            this.COLOR_TEMPERATURE = jsonObject.getString("COLOR_TEMPERATURE").replace("&#177;", "±");
            this.PRODUCT_NAME = jsonObject.getString("PRODUCT_NAME");
            this.URL = jsonObject.getString("URL");
            this.DIMENSIONS = jsonObject.getString("DIMENSIONS");
            this.LED_LIFETIME = jsonObject.getString("LED_LIFETIME");
            this.IMG_URL = jsonObject.getString("IMG_URL");
            this.CATEGORY = jsonObject.getString("CATEGORY");
            this.CONTRAST_RATIO = jsonObject.getString("CONTRAST_RATIO");
            // Both the plain and the double-underlined greater-or-equal entities are decoded here,
            // while BRIGHTNESS decodes the less-or-equal and greater-or-equal pair.
            this.REFRESH_RATE = jsonObject.getString("REFRESH_RATE").replaceAll("&#8805;", "≥").replaceAll("&#8807;", "≧");
            // This uses replaceAll, where the typical value uses replace. The entity strings hold
            // no regex metacharacters, so both give the same result.
            this.POWER_CONSUMPTION_MAX = jsonObject.getString("POWER_CONSUMPTION_MAX").replaceAll("&#13217;", "㎡").replaceAll("&#178;", "²");
            this.WEIGHT = jsonObject.getString("WEIGHT");
            this.BRIGHTNESS = jsonObject.getString("BRIGHTNESS").replaceAll("&#8804;", "≤").replaceAll("&#8805;", "≥");
            this.SEQ = jsonObject.getString("SEQ");
            // The numeric parts stay raw, and only their unit fields below have entities decoded,
            // so "W/&#13217;" becomes "W/㎡" there.
            this.POWER_CONSUMPTION_MAX1 = jsonObject.getString("POWER_CONSUMPTION_MAX1");
            this.POWER_CONSUMPTION_MAX2 = jsonObject.getString("POWER_CONSUMPTION_MAX2");
            this.POWER_CONSUMPTION_MAX1_UNIT = jsonObject.getString("POWER_CONSUMPTION_MAX1_UNIT").replace("&#13217;", "㎡").replace("&#178;", "²");
            this.POWER_CONSUMPTION_MAX2_UNIT = jsonObject.getString("POWER_CONSUMPTION_MAX2_UNIT").replace("&#13217;", "㎡").replace("&#178;", "²");
            this.POWER_CONSUMPTION_TYPICAL1 = jsonObject.getString("POWER_CONSUMPTION_TYPICAL1");
            this.POWER_CONSUMPTION_TYPICAL2 = jsonObject.getString("POWER_CONSUMPTION_TYPICAL2");
            this.POWER_CONSUMPTION_TYPICAL1_UNIT = jsonObject.getString("POWER_CONSUMPTION_TYPICAL1_UNIT").replace("&#13217;", "㎡").replace("&#178;", "²");
            this.POWER_CONSUMPTION_TYPICAL2_UNIT = jsonObject.getString("POWER_CONSUMPTION_TYPICAL2_UNIT").replace("&#13217;", "㎡").replace("&#178;", "²");
            this.ATTACH_FILE_URL = jsonObject.getString("ATTACH_FILE_URL");
            this.SERIES_NAME = jsonObject.getString("SERIES_NAME");
            this.TOOL_DEFAULT_YN = jsonObject.getString("TOOL_DEFAULT_YN");
            this.TOOL_UPDATED_CONFIG_YN = jsonObject.getString("TOOL_UPDATED_CONFIG_YN");
            // The comparison ignores case, so "Y" and "y" give true, and "N" or any other text
            // gives false.
            this.IS_UPDATED = "Y".equalsIgnoreCase(this.TOOL_UPDATED_CONFIG_YN);
            this.FHD_WIDTH = jsonObject.getString("FHD_WIDTH");
            this.FHD_HEIGHT = jsonObject.getString("FHD_HEIGHT");
            this.UHD_WIDTH = jsonObject.getString("UHD_WIDTH");
            this.UHD_HEIGHT = jsonObject.getString("UHD_HEIGHT");
            this.DETAIL_URL_USE_YN = jsonObject.getString("DETAIL_URL_USE_YN");
            this.INQUIRY_CHECK_USE_YN = jsonObject.getString("INQUIRY_CHECK_USE_YN");
            this.MIXED_PD_SEQ = jsonObject.getString("MIXED_PD_SEQ");
            this.MIXED_SUB_PD_SEQ = jsonObject.getString("MIXED_SUB_PD_SEQ");
            this.MIXED_SERIES_NAME = jsonObject.getString("MIXED_SERIES_NAME");
            this.MIXED_SUB_SERIES_NAME = jsonObject.getString("MIXED_SUB_SERIES_NAME");
            this.BUFFER_RATIO = jsonObject.getString("BUFFER_RATIO");
            this.MODULE_PER_CABINET = jsonObject.getString("MODULE_PER_CABINET");

            // optJSONArray returns null when the key is absent or is not an array, so a record
            // without spares does not throw, unlike the getString reads above.
            JSONArray arraySpares = jsonObject.optJSONArray("THE_WALL_SPARE");

            if ((arraySpares != null) && (arraySpares.length() > 0)) {
                THE_WALL_SPARE = new ArrayList<TheWallSpareObject>();

                for (int i = 0; i < arraySpares.length(); i++) {
                    // getJSONObject throws if an element is not an object. That jumps to the
                    // catch, and the list keeps only the spares added before that element.
                    JSONObject objSpare = arraySpares.getJSONObject(i);
                    TheWallSpareObject spareObject = new TheWallSpareObject(objSpare);
                    THE_WALL_SPARE.add(spareObject);
                }
            }
        } catch (JSONException e) {
            // The failure is only printed. The caller gets a partly filled object and has no
            // signal from the constructor.
            e.printStackTrace();
        }
    }
}
