/*
 * Drives the request-a-quote dialog opened from the LED specification through each validation
 * message in turn. It then reads the last line the local server appended to inquiries.jsonl to
 * check the fields sent. choose opens a picker field and clicks a list item by its position in the
 * AlertDialog shown. fill sets every text field plus purchase timing and role, and leaves country,
 * state and agreements to each test.
 */
package com.samsung.configurator.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.AlertDialog;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import com.samsung.configurator.R;
import com.samsung.configurator.Screens;
import com.samsung.configurator.StandIn;
import com.samsung.configurator.main.MainActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class QuoteTest {

    /** Opens the LED specification from the display layout and taps its quote button. */
    private static Dialog quote() {
        MainActivity main = Screens.configurator(false);
        Screens.tap(main, R.id.ib_tab_menu_display_layout);
        Screens.spec(main).findViewById(R.id.btn_request_quote).performClick();
        return ShadowDialog.getLatestDialog();
    }

    private static void choose(Dialog d, int field, int item) {
        d.findViewById(field).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, item, 0);
    }

    private static void fill(Dialog d, String email) {
        ((EditText) d.findViewById(R.id.ed_message)).setText("Two walls");
        ((EditText) d.findViewById(R.id.ed_name_first)).setText("Ann");
        ((EditText) d.findViewById(R.id.ed_name_last)).setText("Lee");
        ((EditText) d.findViewById(R.id.ed_email)).setText(email);
        ((EditText) d.findViewById(R.id.ed_phone_number)).setText("0123");
        ((EditText) d.findViewById(R.id.ed_company_name)).setText("Acme");
        choose(d, R.id.layout_purchase_timing, 2);
        choose(d, R.id.layout_role, 1);
    }

    private static String submit(Dialog d) {
        d.findViewById(R.id.btn_submit).performClick();
        return Screens.text(d.findViewById(R.id.tv_error_msg));
    }

    private static JSONObject lastInquiry(Dialog d) throws Exception {
        // The dialog closes after the server's answer, so waiting for that means the inquiry line
        // has already been written.
        StandIn.await(() -> !d.isShowing());
        String[] lines = StandIn.read("inquiries.jsonl").split("\n");
        return new JSONObject(lines[lines.length - 1]);
    }

    @Test
    public void quoteRefusesAnEmptyFieldThenReachesTheStandIn() throws Exception {
        Dialog d = quote();
        // The product name comes prefilled from the LED model chosen by default.
        assertEquals("XAF-P8", Screens.text(d.findViewById(R.id.ed_product_name)));
        // With nothing filled in, the first message expected concerns purchase timing.
        assertEquals("Please select the expected purchase timing.", submit(d));
        fill(d, "ann@example.com");
        choose(d, R.id.layout_country, 3);
        d.findViewById(R.id.layout_check_contact).performClick();
        submit(d);

        JSONObject sent = lastInquiry(d);
        // Tracing the picks: timing item 2 is sent as 6M, role item 1 as IT and country item 3 as
        // DE. Quantity keeps its prefilled 1, and only the contact agreement is Y.
        assertEquals("L|OUTDOOR|XAF Series|XAF-P8|1|6M|DE|IT|Y|N|Two walls|ann@example.com",
                String.join("|", sent.getString("configType"), sent.getString("category"), sent.getString("seriesName"),
                        sent.getString("productName"), sent.getString("quantity"), sent.getString("timePurchase"),
                        sent.getString("country"), sent.getString("jobTitle"), sent.getString("contactAgree"),
                        sent.getString("newsletterAgree"), sent.getString("message"), sent.getString("email")));
        // This country shows no canton choice, so no companyCanton key is sent.
        assertFalse(sent.has("companyCanton"));
        assertEquals("Thank you. Your inquiry has been successfully submitted.\nWe will get back to you shortly.",
                Screens.text(ShadowDialog.getLatestDialog().findViewById(R.id.tv_message)));
    }

    @Test
    public void quoteChecksQuantityEmailStateAndAgreement() throws Exception {
        Dialog d = quote();
        ((EditText) d.findViewById(R.id.ed_quantity)).setText("");
        assertEquals("Please indicate your expected order size.", submit(d));
        ((EditText) d.findViewById(R.id.ed_quantity)).setText("30");
        fill(d, "ann@example");
        // An address with no dot after the @ is expected to be refused.
        assertEquals("Please enter a valid E-mail address", submit(d));
        ((EditText) d.findViewById(R.id.ed_email)).setText("ann@example.com");
        assertEquals("Please select your Country.", submit(d));

        choose(d, R.id.layout_country, 5);
        // Country item 5 shows the address block and then demands a canton.
        assertEquals(View.VISIBLE, d.findViewById(R.id.layout_address).getVisibility());
        assertEquals("Please select your Canton.", submit(d));
        choose(d, R.id.layout_state, 3);
        // Another country forgets the canton and hides the address.
        choose(d, R.id.layout_country, 7);
        assertEquals(View.GONE, d.findViewById(R.id.layout_address).getVisibility());
        // Country item 7 needs a state instead, and state item 4 becomes CA in the sent JSON.
        assertEquals("Please select your State.", submit(d));
        choose(d, R.id.layout_state, 4);
        assertEquals("Agreement acceptance is required.", submit(d));
        d.findViewById(R.id.layout_check_contact).performClick();
        d.findViewById(R.id.layout_check_newletter).performClick();
        submit(d);

        JSONObject sent = lastInquiry(d);
        // The state choice travels in companyCanton. Ticking the newsletter box turns
        // newsletterAgree to Y.
        assertEquals("US|CA|30|Y", String.join("|", sent.getString("country"), sent.getString("companyCanton"),
                sent.getString("quantity"), sent.getString("newsletterAgree")));
        // The address block was hidden, so no address key is sent.
        assertFalse(sent.has("companyAddress"));
    }
}
