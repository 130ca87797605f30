/*
 * Turns each raw response string into rows for display. postHandling reads the static
 * MessageHandler.expectedCommand at call time to decide how the string is read, so that command
 * has to describe the response being passed. It stores selected values in GlobalAttributes and
 * returns RowData built with labels from Android string resources. Private helpers turn numeric
 * codes into text such as enabled/disabled, CAN variant names, card-slot messages and
 * hardware-number fields. State is shared across calls through static fields: the context from the
 * latest call, and the two halves of the software number, which are joined when the second half
 * arrives, in either order.
 */
package de.solraria.workshop.dataHandling;

import static de.solraria.workshop.dataHandling.MessageHandler.expectedCommand;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import de.solraria.workshop.ExceptionHandling.ExceptionHandlingInteger;
import de.solraria.workshop.ExceptionHandling.ExceptionHandlingString;
import de.solraria.workshop.R;
import de.solraria.workshop.container.GlobalAttributes;
import de.solraria.workshop.container.RowData;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class PostMessageHandling {

    private static final String TAG = "postMessage";
    /**
     * Context from the most recent postHandling call. Every helper that reads a string resource or
     * shows a Toast depends on it having been set there first.
     */
    private static Context mContext;
    /**
     * Halves of the software number, kept between calls. A non-null value means that half has
     * arrived and is waiting for its partner.
     */
    private static String SWnr1, SWnr2;
    /**
     * Label used for the rows that carry no resource string: the seed, press-button receive and
     * dash display responses.
     */
    @SuppressWarnings("unused")
    private static final String UNUSED = "unused";

    /**
     * Compares expectedCommand with equals against each MessageHandler constant in turn. The first
     * match builds the result, and a command that matches no branch yields an empty list. The
     * hardware-number and optional-features branches replace the list with the one their helper
     * builds, and the send-key branch stores a value without adding a row.
     */
    public static ArrayList<RowData> postHandling(String handledString, Context context)
    {
        ArrayList<RowData> returnValue = new ArrayList<>();
        // Stored before any branch runs, because the helpers called below take no context
        // parameter and resolve resources and Toasts from this field.
        mContext = context;
        Log.d(TAG , handledString);
        if (expectedCommand.equals(MessageHandler.SYSTEM_SUPPLIER_ECU_HARDWARE_NUMBER))
        {//Hardware Nummer
            returnValue = PostMessageHandling.handleHardwareNumber(handledString);
        }
        else if (expectedCommand.equals(MessageHandler.SYSTEM_SUPPLIER_ECU_SOFTWARE_NUMBER))
        { //Software Nummer part 1
            // First half of the software number. For example, stored halves "A123" and "B45" give
            // GlobalAttributes.SWnr "A123B45"; part 1 always goes in front, whichever half arrived
            // first.
            SWnr1 = ExceptionHandlingString.substring(handledString, 1);
            // A row is produced only once the other half is present, so the first half to arrive
            // returns an empty list. A repeated part-1 response simply overwrites the waiting
            // value.
            if (SWnr2 != null)
            {
                GlobalAttributes.SWnr = SWnr1 + SWnr2;
                // Cleared after joining so the next pair starts fresh and a later single half
                // cannot be joined with an earlier one.
                SWnr1 = null; SWnr2 = null;
                RowData mData = new RowData(mContext.getString(R.string.SWnr), GlobalAttributes.SWnr, handledString, true);
                returnValue.add(mData);
            }
        }
        else if (expectedCommand.equals(MessageHandler.SYSTEM_SUPPLIER_ECU_SOFTWARE_VERSION_NUMBER))
        {//Software Nummer part 2
            // Mirror of the part-1 branch: whichever half arrives second performs the join and
            // adds the row.
            SWnr2 = ExceptionHandlingString.substring(handledString, 1);
            if (SWnr1 != null)
            {
                GlobalAttributes.SWnr = SWnr1 + SWnr2;
                SWnr1 = null; SWnr2 = null;
                RowData mData = new RowData(mContext.getString(R.string.SWnr), GlobalAttributes.SWnr, handledString, true);
                returnValue.add(mData);
            }
        }
        else if (expectedCommand.equals(MessageHandler.TACHOGRAPH_CARD_SLOT_1))
        {//kartenslot1
            // The parsed slot code is kept in GlobalAttributes, while the row shows the text
            // handleCardSlot picks for the same string.
            GlobalAttributes.card1 = ExceptionHandlingInteger.parseInt(handledString);
            RowData mData = new RowData(mContext.getString(R.string.card1), handleCardSlot(handledString), handledString, false);
            returnValue.add(mData);
        }
        else if (expectedCommand.equals(MessageHandler.TACHOGRAPH_CARD_SLOT_2))
        {//kartenslot2
            GlobalAttributes.card2 = ExceptionHandlingInteger.parseInt(handledString);
            RowData mData = new RowData(mContext.getString(R.string.card2), handleCardSlot(handledString), handledString, false);
            returnValue.add(mData);
        }
        else if (expectedCommand.equals(MessageHandler.VEHICLE_IDENTIFICATION_NUMBER))
        {//fahrzeugidentifikationsnummer
            RowData mData = new RowData(mContext.getString(R.string.identificationNumber), handledString, handledString, true);
            returnValue.add(mData);
        }
        else if (expectedCommand.equals(MessageHandler.VEHICLE_REGISTRATION_NUMBER))
        {//license tag
            // A response of one character or less gives no row. Otherwise the first character is
            // dropped, e.g. "XAB123" is shown as "AB123".
            if(handledString.length() > 1) {
                RowData mData = new RowData(mContext.getString(R.string.licenseTag), handledString.substring(1), handledString, true);
                returnValue.add(mData);
            }
        }
        else if (expectedCommand.equals(MessageHandler.OPTIONAL_FEATURES_CFG))
        {//OptionalFeatures
            returnValue = optionalFeaturesCfg(handledString);
        }
        else if (expectedCommand.equals(MessageHandler.ECU_SERIAL_NUMBER))
        {//Serial
            RowData mData = new RowData(mContext.getString(R.string.serial), handledString, handledString, true);
            returnValue.add(mData);
        }
        else if (expectedCommand.equals(MessageHandler.SECACCESS2_REQUEST_SEED))
        {//start access
            // An empty seed response adds nothing and leaves the stored access key unchanged.
            if (!handledString.isEmpty())
            {
                // The access key becomes the slice at indices 1 to 2 of the seed response, and the
                // full response is returned as an UNUSED row.
                GlobalAttributes.accessKey = ExceptionHandlingString.substring (handledString,1,2);
                RowData mData = new RowData(UNUSED, handledString, handledString, false);
                returnValue.add(mData);
            }
        }
        //********************parameters**************************************
        else if (expectedCommand.equals(MessageHandler.PRESS_BUTTON_CFG))
        {//remote functions
            GlobalAttributes.remoteFunctionality = ExceptionHandlingInteger.parseInt(handledString);
            returnValue.add(new RowData(mContext.getString(R.string.remote), handleStatus(handledString), handledString, true));
        }
        else if (expectedCommand.equals(MessageHandler.RESET_HEARTBEAT))
        {//heartbeat
            returnValue.add(new RowData(mContext.getString(R.string.heartbeat), handleStatus(handledString), handledString, true));
        }
        else if (expectedCommand.equals(MessageHandler.SECACCESS2_SENDKEY))
        {//access key
            // Only a non-empty key overwrites GlobalAttributes.accessKey. This branch never adds a
            // row, so the caller gets an empty list.
            if (handledString.length() > 0)
            {
                GlobalAttributes.accessKey = handledString;
            }
        }
        else if (expectedCommand.equals(MessageHandler.CAN1_DEFAULT_SPEED))
        {//CAN 1 speed
            RowData mData = new RowData(mContext.getString(R.string.can1Speed), canDefaultSpeed(handledString), handledString, true);
            returnValue.add(mData);
        }
        else if (expectedCommand.equals(MessageHandler.CAN2_DEFAULT_SPEED))
        {//CAN 2 speed
            RowData mData = new RowData(mContext.getString(R.string.can2Speed), canDefaultSpeed(handledString), handledString, true);
            returnValue.add(mData);
        }
        else if (expectedCommand.equals(MessageHandler.CAN1_VARIANT))
        {//CAN1 variant
            RowData mData = new RowData(mContext.getString(R.string.can1Variant), canVariant(handledString), handledString, true);
            returnValue.add(mData);
        }
        else if (expectedCommand.equals(MessageHandler.CAN2_VARIANT))
        {//CAN2 variant
            RowData mData = new RowData(mContext.getString(R.string.can2Variant), canVariant(handledString), handledString, true);
            returnValue.add(mData);
        }
        else if (expectedCommand.equals(MessageHandler.REMOTE_DOWNLOAD_CALIBRATION_INTERFACE_CFG))
        {//RDC IC
            RowData mData = new RowData(mContext.getString(R.string.rdcic), handleStatus(handledString), handledString, true);
            returnValue.add(mData);
        }
        else if (expectedCommand.equals(MessageHandler.REMOTE_DOWNLOAD_CAN1_CONFIG))
        {//CAN1 configuration
            RowData mData = new RowData(mContext.getString(R.string.can1Cfg), handleStatus(handledString), handledString, true);
            returnValue.add(mData);
        }
        else if (expectedCommand.equals(MessageHandler.REMOTE_DOWNLOAD_CAN2_CONFIG))
        {//CAN2 configuration
            RowData mData = new RowData(mContext.getString(R.string.can2Cfg), handleStatus(handledString), handledString, true);
            returnValue.add(mData);
        }
        else if (expectedCommand.equals(MessageHandler.REMOTE_DOWNLOAD_CAN1_IGNITION_OFF_CONFIG))
        {//CAN1 ignition wake up
            RowData mData = new RowData(mContext.getString(R.string.can1ingnition), canIgnition(handledString), handledString, true);
            returnValue.add(mData);
        }
        else if (expectedCommand.equals(MessageHandler.REMOTE_DOWNLOAD_CAN2_IGNITION_OFF_CONFIG))
        {//CAN2 ignition wake up
            RowData mData = new RowData(mContext.getString(R.string.can2ingnition), canIgnition(handledString), handledString, true);
            returnValue.add(mData);
        }
        else if (expectedCommand.equals(MessageHandler.SYSTEM_NAME_OR_ENGINE_TYPE))
        {//sys name
            RowData mData = new RowData(mContext.getString(R.string.sysName), handledString, handledString, true);
            returnValue.add(mData);
        }
        else if (expectedCommand.equals(MessageHandler.TRANSMISSION_REPETITION_RATE_OF_TCO1_MESSAGE))
        {//transmission repetition time
            RowData mData = new RowData(mContext.getString(R.string.TransmissionRate), transmissionRepetition(handledString), handledString, true);
            returnValue.add(mData);
        }
        else if (expectedCommand.equals(MessageHandler.VEHICLE_MOTION_CONFLICT_EVENT_DETECTION_CFG))
        {//motion conflict
            RowData mData = new RowData(mContext.getString(R.string.motionConflict), handleStatus(handledString), handledString, true);
            returnValue.add(mData);
        }
        else if(expectedCommand.equals(MessageHandler.RECEIVE_PRESS_BUTTON_CFG))
        {
            // Both the shown value and the raw value are the slice returned for indices 0 to 6 of
            // the response.
            RowData mData = new RowData(UNUSED, ExceptionHandlingString.substring(handledString, 0, 6), ExceptionHandlingString.substring(handledString, 0, 6), false);
            returnValue.add(mData);
        }
        else if(expectedCommand.equals(MessageHandler.DASH_DISPLAY_CAN_MESSAGE_OBD2)) {
            RowData mData = new RowData(UNUSED, handledString, handledString, false);
            // Shows the fuel percentage as a Toast in addition to returning the raw string as a
            // row.
            fuel(handledString);
            returnValue.add(mData);
        }
        // Lists built here hold zero or one row, while the helper branches can return several.
        return returnValue;
    }

    /**
     * Multiplies the parsed counter by 0.4 and shows it as a short Toast, formatted with two
     * decimals and a percent sign. For example, "125" parses to 125, 0.4 × 125 = 50.0, shown as
     * "50.00%". It reads the static context, so it runs only after postHandling has set that
     * field.
     */
    private static void fuel(String Value) {
        double fuelCounter = ExceptionHandlingInteger.parseInt(Value);
        DecimalFormat form = new DecimalFormat("#0.00");
        String s = form.format( 0.4*fuelCounter);
        Toast.makeText(mContext, s + "%", Toast.LENGTH_SHORT).show();
    }

    private static String transmissionRepetition(String value)
    {
        String returnValue;
        switch(ExceptionHandlingInteger.parseInt(value))
        {
            default:
                returnValue = "N.A.";
        }
        return returnValue;
    }

    private static String canIgnition(String value)
    {
        String returnValue;
        switch(ExceptionHandlingInteger.parseInt(value))
        {
            default:
                returnValue = "N.A.";
        }
        return returnValue;
    }

    /**
     * Maps CAN variant codes: 0 without, 1 ISO, 2 VW, 3 IES, 4 29 bit, 5 11 bit, and anything else
     * N.A.
     */
    private static String canVariant(String value)
    {
        String returnValue;
        switch(ExceptionHandlingInteger.parseInt(value))
        {
            case 0:
                returnValue = "without";
                break;
            case 1:
                returnValue = "ISO";
                break;
            case 2:
                returnValue = "VW";
                break;
            case 3:
                returnValue = "IES";
                break;
            case 4:
                returnValue = "29 bit";
                break;
            case 5:
                returnValue = "11 bit";
                break;
            default:
                returnValue = "N.A.";
        }
        return returnValue;
    }

    private static String canDefaultSpeed(String value)
    {
        String returnValue;
        switch(ExceptionHandlingInteger.parseInt(value))
        {
            default:
                returnValue = "N.A.";
        }
        return returnValue;
    }

    /**
     * Splits the response into a leading part and a trailing eight-character block of four
     * two-character counters. It stores all of these in GlobalAttributes and returns rows for two
     * of them.
     */
    private static ArrayList<RowData> optionalFeaturesCfg (String handledString)
    {
        ArrayList<RowData> returnValue = new ArrayList<>();
        // A response shorter than eight characters gives an empty list and leaves GlobalAttributes
        // untouched.
        if (handledString.length()>= 8) {
            String lastByte = handledString.substring(handledString.length() - 8);
            // Everything before the last eight characters is parsed as one integer. For
            // "1201000101" that is "12".
            GlobalAttributes.optionalFeaturesRFU = ExceptionHandlingInteger.parseInt(handledString.substring(0, handledString.length() - 8));
            // Continuing "1201000101": the last eight characters "01000101" give warnings "01",
            // diagnostic "00", display "01" and TCO3and4 "01".
            GlobalAttributes.counterWarnings = ExceptionHandlingString.substring(lastByte, 0, 2);
            GlobalAttributes.counterOnDiagnostic = ExceptionHandlingString.substring(lastByte, 2 , 4);
            GlobalAttributes.counterOnDisplay = ExceptionHandlingString.substring(lastByte, 4, 6);
            GlobalAttributes.counterTCO3and4 = ExceptionHandlingString.substring(lastByte, 6, 8);
            // Only the display and diagnostic counters become rows, each read through
            // handleStatus. The warnings and TCO3and4 counters are stored only.
            returnValue.add(new RowData(mContext.getString(R.string.counterDisplay), handleStatus(GlobalAttributes.counterOnDisplay), handledString, true));
            returnValue.add(new RowData(mContext.getString(R.string.counterDiagnostic), handleStatus(GlobalAttributes.counterOnDiagnostic), handledString, true));
        }
        return returnValue;
    }

    /**
     * Shared decoder for on/off settings: a value that parses to 0 is disabled, 1 is enabled, and
     * any other value is N.A.
     */
    private static String handleStatus(String value)
    {
        String mValue;
        switch (ExceptionHandlingInteger.parseInt(value))
        {
            case 0:
                mValue = "disabled";
                break;
            case 1:
                mValue = "enabled";
                break;
            default:
                mValue = "N.A.";
        }
        return mValue;
    }

    /**
     * Cuts the hardware number into fixed-position fields, translates each coded field to text,
     * and returns eight rows in a fixed order. Each row carries the full hardware string as its
     * raw value.
     */
    private static ArrayList<RowData> handleHardwareNumber(String value)
    {
        ArrayList<RowData> returnValue = new ArrayList<>();
        String prodNr, voltage, display, front, housing, ims, consecutive;
        // Fields by position: 0 to 5 product number, 5 voltage, 6 to 8 a two-digit display code, 8
        // front, 9 housing, 11 IMS, and 12 to 15 consecutive number. Each field is a slice
        // returned by ExceptionHandlingString.substring.
        prodNr = ExceptionHandlingString.substring(value, 0, 5);
        voltage = ExceptionHandlingString.substring(value, 5, 6);
        display = ExceptionHandlingString.substring(value, 6, 8);
        front = ExceptionHandlingString.substring(value, 8, 9);
        housing = ExceptionHandlingString.substring(value, 9, 10);
        ims = ExceptionHandlingString.substring(value, 11, 12);
        consecutive = ExceptionHandlingString.substring(value, 12, 15);

        // Voltage code 0, 3 or 5 becomes 12 V, 1, 2 or 4 becomes 24 V, and any other code N.A.
        switch (ExceptionHandlingInteger.parseInt(voltage))
        {
            case 0:
                voltage = "12 V";
                break;
            case 1:
                voltage = "24 V";
                break;
            case 2:
                voltage = "24 V";
                break;
            case 3:
                voltage = "12 V";
                break;
            case 4:
                voltage = "24 V";
                break;
            case 5:
                voltage = "12 V";
                break;
            default:
                voltage = "N.A.";
        }

        String displayTech, displayColor;
        // The two-digit code sets both technology and colour. 0 to 12 are positive STN, 20 to 25
        // positive ASTN, 40 and 41 negative STN, 60 positive FSTN and 80 negative FSTN; any other
        // code leaves both as N.A. For example, 22 gives positive ASTN in greenish white.
        switch (ExceptionHandlingInteger.parseInt(display))
        {
            case 0:
                displayTech = "positive STN";
                displayColor = "yellow";
                break;
            case 1:
                displayTech = "positive STN";
                displayColor = "yellow";
                break;
            case 2:
                displayTech = "positive STN";
                displayColor = "white";
                break;
            case 3:
                displayTech = "positive STN";
                displayColor = "white";
                break;
            case 4:
                displayTech = "positive STN";
                displayColor = "orange";
                break;
            case 5:
                displayTech = "positive STN";
                displayColor = "orange";
                break;
            case 6:
                displayTech = "positive STN";
                displayColor = "green";
                break;
            case 7:
                displayTech = "positive STN";
                displayColor = "green";
                break;
            case 8:
                displayTech = "positive STN";
                displayColor = "orange";
                break;
            case 9:
                displayTech = "positive STN";
                displayColor = "orange";
                break;
            case 10:
                displayTech = "positive STN";
                displayColor = "orange";
                break;
            case 11:
                displayTech = "positive STN";
                displayColor = "orange";
                break;
            case 12:
                displayTech = "positive STN";
                displayColor = "red";
                break;
            case 20:
                displayTech = "positive ASTN";
                displayColor = "warm white";
                break;
            case 21:
                displayTech = "positive ASTN";
                displayColor = "warm white";
                break;
            case 22:
                displayTech = "positive ASTN";
                displayColor = "greenish white";
                break;
            case 23:
                displayTech = "positive ASTN";
                displayColor = "greenish white";
                break;
            case 24:
                displayTech = "positive ASTN";
                displayColor = "ice blue";
                break;
            case 25:
                displayTech = "positive ASTN";
                displayColor = "ice blue";
                break;
            case 40:
                displayTech = "negative STN";
                displayColor = "yellow";
                break;
            case 41:
                displayTech = "negative STN";
                displayColor = "yellow";
                break;
            case 60:
                displayTech = "positive FSTN";
                displayColor = "blue";
                break;
            case 80:
                displayTech = "negative FSTN";
                displayColor = "blue";
                break;
            default:
                displayTech = "N.A.";
                displayColor = "N.A.";
        }

        // There is no default case, so a code outside 0 to 3 leaves the raw digit text as the
        // shown value.
        switch (ExceptionHandlingInteger.parseInt(front))
        {
            case 0:
                front = "VDO Logo";
                break;
            case 1:
                front = "without Logo";
                break;
            case 2:
                front = "specific Logo";
                break;
            case 3:
                front = "without Logo and Ex";
                break;
        }

        // As with the front, a housing code outside 0 to 4 keeps its raw digit text.
        switch (ExceptionHandlingInteger.parseInt(housing))
        {
            case 0:
                housing = "standard";
                break;
            case 1:
                housing = "with distance piece";
                break;
            case 2:
                housing = "standard with cap";
                break;
            case 3:
                housing = "with distance piece & cap";
                break;
            case 4:
                housing = "extended distance piece & cap";
                break;
        }

        // IMS is enabled only for 9 and disabled only for 0; any other code is N.A.
        if (ExceptionHandlingInteger.parseInt(ims) == 0)
        {
            ims = "IMS feature disabled";
        }
        else if (ExceptionHandlingInteger.parseInt(ims) == 9)
        {
            ims = "IMS feature enabled";
        }
        else
        {
            ims = "N.A.";
        }

        // Each row pairs a resource label with a decoded field. The order of the add calls below
        // sets the order of the rows in the result.
        RowData prod = new RowData(mContext.getString(R.string.productNr), prodNr, value, true);
        RowData volt= new RowData(mContext.getString(R.string.voltage), voltage, value, true);
        RowData dispTech = new RowData(mContext.getString(R.string.displayTech), displayTech, value, true);
        RowData dispCol = new RowData(mContext.getString(R.string.displayCol), displayColor, value, true);
        RowData fron = new RowData(mContext.getString(R.string.front), front, value, true);
        RowData hous = new RowData(mContext.getString(R.string.housing), housing, value, true);
        RowData im = new RowData(mContext.getString(R.string.ims), ims, value, true);
        RowData cons = new RowData(mContext.getString(R.string.consecutive), consecutive, value, true);

        returnValue.add(prod);
        returnValue.add(volt);
        returnValue.add(dispTech);
        returnValue.add(dispCol);
        returnValue.add(fron);
        returnValue.add(hous);
        returnValue.add(im);
        returnValue.add(cons);

        return returnValue;
    }

    /**
     * Card-slot codes 0 to 4 each select their own string resource, read through the static
     * context; any other code gives N.A.
     */
    private static String handleCardSlot(String value)
    {
        String returnValue;
        switch (ExceptionHandlingInteger.parseInt(value))
        {
            case 0:
                returnValue = mContext.getString(R.string.card_response0);
                break;
            case 1:
                returnValue = mContext.getString(R.string.card_response1);
                break;
            case 2:
                returnValue = mContext.getString(R.string.card_response2);
                break;
            case 3:
                returnValue = mContext.getString(R.string.card_response3);
                break;
            case 4:
                returnValue = mContext.getString(R.string.card_response4);
                break;
            default:
                returnValue = "N.A."; // not defined
        }
        return returnValue;
    }
}
