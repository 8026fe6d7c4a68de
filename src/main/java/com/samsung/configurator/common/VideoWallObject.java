/*
 * Builds one video wall product record from a JSON object into 31 public string fields, one field
 * per key of the same name. Unlike LedObject, the values are copied as they arrive, with no entity
 * decoding, no derived flags and no nested lists. Each key is read with getString, so a missing
 * key throws a JSONException. The constructor catches it, prints it and still returns the object,
 * partly filled.
 */
package com.samsung.configurator.common;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoWallObject {

    public String MECHANICAL_SPEC_DIMENSION_SET;
    public String MECHANICAL_SPEC_WEIGHT_PACKAGE;
    public String MECHANICAL_SPEC_BEZEL_WIDTH;
    public String CONNECTIVITY_INPUT_RGB;
    public String PANEL_CONTRAST_RATIO;
    public String MECHANICAL_SPEC_WEIGHT_SET;
    public String CERTIFICATION_ENVIRONMENT;
    public String CONNECTIVITY_OUTPUT_RGB;
    public String PRODUCT_NAME;
    public String URL;
    public String PANEL_RESPONSE_TIME;
    public String CONNECTIVITY_INPUT_USB;
    public String PANEL_RESOLUTION;
    public String CONNECTIVITY_INPUT_AUDIO;
    public String IMG_URL;
    public String PANEL_OPERATION_HOUR;
    public String CONNECTIVITY_INPUT_VIDEO;
    public String CONNECTIVITY_OUTPUT_AUDIO;
    public String PANEL_TYPE;
    public String PANEL_BRIGHTNESS;
    public String CONNECTIVITY_OUTPUT_POWER_OUT;
    public String SEQ;
    public String SERIES_GROUP;
    public String CONNECTIVITY_OUTPUT_VIDEO;
    public String POWER_MAX;
    public String POWER_TYPICAL;
    public String POWER_BTU;
    public String ATTACH_FILE_URL;
    public String PANEL_DIAGONAL_SIZE;
    public String TOOL_DEFAULT_YN;
    public String SERIES_NAME;

    /**
     * getString turns a numeric JSON value into its text form, so sizes, weights and power figures
     * all arrive as strings.
     */
    public VideoWallObject(JSONObject jsonObject) {
        try {
            // Reads run in this order, and a missing key stops them all. For example, if
            // "PRODUCT_NAME" is absent, the eight fields above it are set and it and every later
            // field stay null.
            this.MECHANICAL_SPEC_DIMENSION_SET = jsonObject.getString("MECHANICAL_SPEC_DIMENSION_SET");
            this.MECHANICAL_SPEC_WEIGHT_PACKAGE = jsonObject.getString("MECHANICAL_SPEC_WEIGHT_PACKAGE");
            this.MECHANICAL_SPEC_BEZEL_WIDTH = jsonObject.getString("MECHANICAL_SPEC_BEZEL_WIDTH");
            this.CONNECTIVITY_INPUT_RGB = jsonObject.getString("CONNECTIVITY_INPUT_RGB");
            this.PANEL_CONTRAST_RATIO = jsonObject.getString("PANEL_CONTRAST_RATIO");
            this.MECHANICAL_SPEC_WEIGHT_SET = jsonObject.getString("MECHANICAL_SPEC_WEIGHT_SET");
            this.CERTIFICATION_ENVIRONMENT = jsonObject.getString("CERTIFICATION_ENVIRONMENT");
            this.CONNECTIVITY_OUTPUT_RGB = jsonObject.getString("CONNECTIVITY_OUTPUT_RGB");
            this.PRODUCT_NAME = jsonObject.getString("PRODUCT_NAME");
            this.URL = jsonObject.getString("URL");
            this.PANEL_RESPONSE_TIME = jsonObject.getString("PANEL_RESPONSE_TIME");
            this.CONNECTIVITY_INPUT_USB = jsonObject.getString("CONNECTIVITY_INPUT_USB");
            this.PANEL_RESOLUTION = jsonObject.getString("PANEL_RESOLUTION");
            this.CONNECTIVITY_INPUT_AUDIO = jsonObject.getString("CONNECTIVITY_INPUT_AUDIO");
            this.IMG_URL = jsonObject.getString("IMG_URL");
            this.PANEL_OPERATION_HOUR = jsonObject.getString("PANEL_OPERATION_HOUR");
            this.CONNECTIVITY_INPUT_VIDEO = jsonObject.getString("CONNECTIVITY_INPUT_VIDEO");
            this.CONNECTIVITY_OUTPUT_AUDIO = jsonObject.getString("CONNECTIVITY_OUTPUT_AUDIO");
            this.PANEL_TYPE = jsonObject.getString("PANEL_TYPE");
            this.PANEL_BRIGHTNESS = jsonObject.getString("PANEL_BRIGHTNESS");
            this.CONNECTIVITY_OUTPUT_POWER_OUT = jsonObject.getString("CONNECTIVITY_OUTPUT_POWER_OUT");
            // SEQ is read late in the order, so a missing key anywhere above it also leaves SEQ
            // null.
            this.SEQ = jsonObject.getString("SEQ");
            this.SERIES_GROUP = jsonObject.getString("SERIES_GROUP");
            this.CONNECTIVITY_OUTPUT_VIDEO = jsonObject.getString("CONNECTIVITY_OUTPUT_VIDEO");
            this.POWER_MAX = jsonObject.getString("POWER_MAX");
            this.POWER_TYPICAL = jsonObject.getString("POWER_TYPICAL");
            this.POWER_BTU = jsonObject.getString("POWER_BTU");
            this.ATTACH_FILE_URL = jsonObject.getString("ATTACH_FILE_URL");
            this.PANEL_DIAGONAL_SIZE = jsonObject.getString("PANEL_DIAGONAL_SIZE");
            // This is kept as raw text, and no boolean is derived from it here, unlike IS_UPDATED
            // in LedObject.
            this.TOOL_DEFAULT_YN = jsonObject.getString("TOOL_DEFAULT_YN");
            this.SERIES_NAME = jsonObject.getString("SERIES_NAME");
        } catch (JSONException e) {
            // The failure is only printed, and the constructor gives the caller no signal that
            // fields are missing.
            e.printStackTrace();
        }
    }
}
