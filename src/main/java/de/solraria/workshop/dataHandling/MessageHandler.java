/*
 * Holds the hex request and reply codes of a diagnostic protocol and turns replies into readable
 * text. Before a request goes out, lastMsgSent works out the reply header that should come back
 * and stores it with its length in the static expectedCommand and
 * GlobalAttributes.expectedCommandLength. handleKline reads both later, so a request must be
 * registered before its reply is handled, and registering a second request replaces the first.
 * handleKline cuts the header off the buffer, picks the layout string for that header and hands
 * the remaining hex to process, which splits it into byte pairs and renders each step as
 * characters, decimals or bit strings, or skips it. stringToAscii and byteToHex go the other way
 * and build hex text for outgoing data.
 */
package de.solraria.workshop.dataHandling;

import android.util.Log;

import de.solraria.workshop.ExceptionHandling.ExceptionHandlingInteger;
import de.solraria.workshop.ExceptionHandling.ExceptionHandlingString;
import de.solraria.workshop.container.GlobalAttributes;

import java.math.BigInteger;

/**
 * Every member is static, so callers use the class without an instance and all of them share the
 * one expectedCommand value.
 */
public class MessageHandler {

    //Commands
    public static final String START_COMMUNICATION_REQUEST = "81";
    public static final String START_WUP_START_COMM = "F081";
    public static final String START_COMMUNICATION_SESSION = "1001";
    public static final String VERIFY_BAUD_RATE = "87010105";
    public static final String TRANSITION_BAUD_RATE = "870203";
    public static final String START_DIAGNOSTIC_SESSION_REQUEST = "1081";
    public static final String START_DIAGNOSTIC_SESSION = "1002";

    /**
     * Reply headers for reads: each is the matching SEND_ request below with its first digit
     * raised by four, e.g. 22F97E becomes 62F97E, which is the form lastMsgSent builds and
     * handleKline compares against.
     */
    public static final String VEHICLE_REGISTRATION_NUMBER = "62F97E";
    public static final String VEHICLE_IDENTIFICATION_NUMBER = "62F190";
    public static final String ECU_SERIAL_NUMBER = "62F18C";
    public static final String PRESS_BUTTON_CFG = "62FE13";
    public static final String REMOTE_DOWNLOAD_CAN1_CONFIG = "62FD80";
    public static final String REMOTE_DOWNLOAD_CAN2_CONFIG = "62FD81";
    public static final String REMOTE_DOWNLOAD_CAN1_IGNITION_OFF_CONFIG = "62FD97";
    public static final String REMOTE_DOWNLOAD_CAN2_IGNITION_OFF_CONFIG = "62FD98";
    public static final String SYSTEM_NAME_OR_ENGINE_TYPE = "62F197";
    public static final String TRANSMISSION_REPETITION_RATE_OF_TCO1_MESSAGE = "62F920";
    public static final String VEHICLE_MOTION_CONFLICT_EVENT_DETECTION_CFG = "62FD99";
    public static final String RESET_HEARTBEAT = "62F90C";
    /**
     * Seed and key replies follow the same offset from their 27 requests, 277D to 677D and 277E to
     * 677E.
     */
    public static final String SECACCESS2_REQUEST_SEED = "677D";
    public static final String SECACCESS2_SENDKEY = "677E";
    public static final String CAN1_VARIANT = "62FD18";
    public static final String CAN2_VARIANT = "62FD32";
    public static final String CAN1_DEFAULT_SPEED = "62FE1E";
    public static final String CAN2_DEFAULT_SPEED = "62FE1F";
    public static final String REMOTE_DOWNLOAD_CALIBRATION_INTERFACE_CFG = "62FD39";
    public static final String SYSTEM_SUPPLIER_ECU_HARDWARE_NUMBER = "62F192";
    public static final String SYSTEM_SUPPLIER_ECU_SOFTWARE_NUMBER = "62F194";
    public static final String SYSTEM_SUPPLIER_ECU_SOFTWARE_VERSION_NUMBER = "62F195";
    public static final String DASH_DISPLAY_CAN_MESSAGE_OBD2 = "62F9A3";
    public static final String TACHOGRAPH_CARD_SLOT_1 = "62F930";
    public static final String TACHOGRAPH_CARD_SLOT_2 = "62F933";
    public static final String OPTIONAL_FEATURES_CFG = "62FD87";
    public static final String READ_MPDR_SETTINGS = "22FD8B";
    /**
     * The write request 2EFD8B answers with 6EFD8B and the read request 22FD8B with 62FD8B, again
     * the first digit plus four.
     */
    public static final String POSITIVE_RESPONSE_WRITE_MPDR_SETTINGS = "6EFD8B";
    public static final String POSITIVE_RESPONSE_READ_MPDR_SETTINGS = "62FD8B";
    public static final String POSITIVE_RESPONSE_MPDR_DATA = "761B";
    public static final String REQUEST_MPDR_DATA = "361B";
    public static final String REQUEST_UPLOAD = "350000000000FFFFFFFF";
    public static final String POISTIVE_RESPONSE_REQUEST_UPLOAD = " 7500FF";
    public static final String REQUEST_FAST_DOWNLOAD = "BE01";
    public static final String POSITIVE_RESPONSE_REQUEST_FAST_DOWNLOAD = "FE01";

    //Negative Response
    public static final String NEGATIVE_RESPONSE_START_DIAGNOSTIC_SESSION_SUBFUNTIONNOTSUPPORTED = "7F1012";
    /**
     * Rejections are 7F, then the rejected request's service id (10 or 36 here), then a final byte
     * that tells the cases apart.
     */
    public static final String NEGATIVE_RESPONSE_START_DIAGNOSTIC_SESSION_INCORECT_LENGTH = "7F1013";
    public static final String NEGATIVE_RESPONSE_START_DIAGNOSTIC_SESSION_GENERAL_REJECT = "7F1010";
    public static final String NEGATIVE_RESPONSE_UPLOAD_NOT_ACCEPTED = "7F3650";
    public static final String NEGATIVE_RESPONSE_DATA_PENDING = "7F3678";
    public static final String NEGATIVE_RESPONSE_MPDR_DATA_NO_DATA_AVAILABEL = "7F36FA";


    //Smartlink Commands
    public static final String SMARTLINK_SERIAL_NUMBER = "00";
    /**
     * Short one-byte command codes, kept apart from the longer diagnostic codes above.
     */
    public static final String FIRMWARE_VERSION_COMMAND = "01";
    public static final String FIRMWARE_VERSION_DATE = "02";
    public static final String FIRMWARE_LAST_VERSION_UPDATE_DATE = "03";
    public static final String SMARTLINK_HARDWARE_VERSION = "04";
    public static final String SMARTLINK_PRODUCTION_NUMBER = "06";
    public static final String SMARTLINK_PIN = "07";

    /**
     * Each eject reply's first hex digit is its request's raised by four (B to F), e.g. BB0102
     * answers with FB0102.
     */
    public static final String CARD1_EJECT = "FB0102";
    public static final String CARD2_EJECT = "FB0103";
    public static final String SEND_CARD1_EJECT = "BB0102";
    public static final String SEND_CARD2_EJECT = "BB0103";
    public static final String STARTPRINTOUTLOGOTEST ="31010152000A000000000000";
    public static final String LOGOHEIGHT = "2EFE1901";

    //values errors
    public static final String SMARTLINK_WRONG_PIN = "F3";
    public static final String DIFFRENT_TOKENS_ERROR = "F8";
    //Negative Response
    public static final String RESPONSE_PENDING = "7F2778";

    //postive response
    public static final String POSITIVE_RESPONSE_START_DIAGNOSTIC = "50";
    /**
     * 5002 answers the 1002 session request, the same plus-four offset on the first digit.
     */
    public static final String POSITIVE_RESPONSE_START_DIAGNOSTIC_SESSION = "5002";
    public static final String POSITIVE_RESPONSE_VERIFY_BAUD_RATE ="C701";
    public static final String POSITIVE_RESPONSE_START_COMMNUICATION = "C1EA8F";
    public static final String ACKSUBMESSAGE ="8376";


    /**
     * Read requests: 22 followed by four hex digits that pick the data item; each has a reply
     * header above that starts with 62 and ends with the same four digits.
     */
    public static final String SEND_VEHICLE_REGISTRATION_NUMBER = "22F97E";
    public static final String SEND_VEHICLE_IDENTIFICATION_NUMBER = "22F190";
    public static final String SEND_PRESS_BUTTON_CFG = "22FE13";
    /**
     * With a commandLength of 6, lastMsgSent turns WRITE_PRESS_BUTTON_CFG 2EFE1301 into the
     * expected header 6EFE13, which is this value.
     */
    public static final String RECEIVE_PRESS_BUTTON_CFG = "6EFE13";
    public static final String SEND_REMOTE_DOWNLOAD_CAN1_CONFIG = "22FD80";
    public static final String SEND_REMOTE_DOWNLOAD_CAN2_CONFIG = "22FD81";
    public static final String SEND_REMOTE_DOWNLOAD_CAN1_IGNITION_OFF_CONFIG = "22FD97";
    public static final String SEND_REMOTE_DOWNLOAD_CAN2_IGNITION_OFF_CONFIG = "22FD98";
    public static final String SEND_SYSTEM_NAME_OR_ENGINE_TYPE = "22F197";
    public static final String SEND_TRANSMISSION_REPETITION_RATE_OF_TCO1_MESSAGE = "22F920";
    public static final String SEND_VEHICLE_MOTION_CONFLICT_EVENT_DETECTION_CFG = "22FD99";
    public static final String SEND_RESET_HEARTBEAT = "22F90C";
    public static final String SEND_SECACCESS2_REQUEST_SEED = "277D";
    public static final String SEND_SECACCESS2_SENDKEY = "277E";
    public static final String SEND_CAN1_DEFAULT_SPEED = "22FE1E";
    public static final String SEND_CAN2_DEFAULT_SPEED = "22FE1F";
    public static final String SEND_CAN1_VARIANT = "22FD18";
    public static final String SEND_CAN2_VARIANT = "22FD32";
    public static final String SEND_REMOTE_DOWNLOAD_CALIBRATION_INTERFACE_CFG = "22FD39";
    public static final String SEND_SYSTEM_SUPPLIER_ECU_HARDWARE_NUMBER = "22F192";
    public static final String SEND_SYSTEM_SUPPLIER_ECU_SOFTWARE_NUMBER = "22F194";
    public static final String SEND_SYSTEM_SUPPLIER_ECU_SOFTWARE_VERSION_NUMBER = "22F195";
    public static final String SEND_DASH_DISPLAY_CAN_MESSAGE_OBD2 = "22F9A3";
    public static final String SEND_TACHOGRAPH_CARD_SLOT_1 = "22F930";
    public static final String SEND_TACHOGRAPH_CARD_SLOT_2 = "22F933";
    public static final String SEND_OPTIONAL_FEATURES_CFG = "22FD87";
    public static final String SEND_ECU_SERIAL_NUMBER = "22F18C";
    public static final String WIRTE_MPDR_SETTING = "2EFD8B";
    public static final String WRITE_PRESS_BUTTON_CFG = "2EFE1301";

    /**
     * 3604 and 3619 requests map to 7604 and 7619 replies by the same plus-four rule.
     */
    public static final String POSITIVE_RESPONSE_24HRS_VEHICLE_DETAILED_SPEED ="7604";
    public static final String REQUEST_24HRS_VEHICLE_DETEAILED_SPEED ="3604";
    public static final String REQUEST_168HRS_VEHICLE_DETEAILED_SPEED ="3619";
    public static final String POSITIVE_RESPONSE_168HRS_VEHICLE_DETAILED_SPEED = "7619";

    /**
     * Type letters that end each layout step; process matches the step's last character against
     * these four values.
     */
    private final static String ASCII = "A";
    private final static String INTEGER = "I";
    private final static String UNUSED = "U";
    private final static String BINARY = "B";

    public static final int IFACE_KLINE = 0;
    public static final int IFACE_DOWNLOAD = 1;

    /**
     * Written by lastMsgSent and compared by handleKline; holds only the most recent request's
     * reply header.
     */
    public static String expectedCommand;

    /**
     * First payload byte is rendered as a decimal number and the next thirteen as one character
     * each, all joined without separators.
     */
    private static final String PROCESS_VEHICLE_REGISTRATION_NUMBER = "1I;1A;1A;1A;1A;1A;1A;1A;1A;1A;1A;1A;1A;1A";
    /**
     * The trailing ';' adds no step, because String.split drops trailing empty strings, so this
     * layout reads seventeen characters.
     */
    private static final String PROCESS_VEHICLE_IDENTIFICATION_NUMBER = "1A;1A;1A;1A;1A;1A;1A;1A;1A;1A;1A;1A;1A;1A;1A;1A;1A;";
    private static final String PROCESS_ECU_SERIAL_NUMBER = "1A;1A;1A;1A;1A;1A;1A;1A;1A;1A;1A;1A;1A;1A;1A;1A;1A";
    private static final String PROCESS_PRESS_BUTTON_CFG = "1I";
    private static final String PROCESS_REMOTE_DOWNLOAD_CAN1_CONFIG = "1I";
    private static final String PROCESS_REMOTE_DOWNLOAD_CAN2_CONFIG = "1I";
    private static final String PROCESS_REMOTE_DOWNLOAD_CAN1_IGNITION_OFF_CONFIG = "1I";
    private static final String PROCESS_REMOTE_DOWNLOAD_CAN2_IGNITION_OFF_CONFIG = "1I";
    private static final String PROCESS_SYSTEM_NAME_OR_ENGINE_TYPE = "1A;1A;1A;1A;1A;1A;1A;1A;1A;1A";
    private static final String PROCESS_TRANSMISSION_REPETITION_RATE_OF_TCO1_MESSAGE = "1I";
    private static final String PROCESS_VEHICLE_MOTION_CONFLICT_EVENT_DETECTION_CFG = "1I";
    private static final String PROCESS_RESET_HEARTBEAT = "1I";
    /**
     * Two one-byte decimals joined directly, e.g. 0A then 14 gives "1020", so the two values
     * cannot be told apart from the text alone.
     */
    private static final String PROCESS_SECACCESS2_REQUEST_SEED = "1I;1I";
    /**
     * One step of two bytes, which hexToAsciiToString turns into a single character whose code is
     * the full 16-bit value.
     */
    private static final String PROCESS_SECACCESS2_SENDKEY = "2A";
    /**
     * The first payload byte is consumed and dropped; only the second appears, as a decimal.
     */
    private static final String PROCESS_CAN1_VARIANT = "1U;1I";
    private static final String PROCESS_CAN2_VARIANT = "1U;1I";
    private static final String PROCESS_CAN1_DEFAULT_SPEED = "1I";
    private static final String PROCESS_CAN2_DEFAULT_SPEED = "1I";
    private static final String PROCESS_REMOTE_DOWNLOAD_CALIBRATION_INTERFACE_CFG = "1I";
    /**
     * Thirty single-byte character steps, so the payload must carry at least thirty bytes after
     * the header.
     */
    private static final String PROCESS_SYSTEM_SUPPLIER_ECU_HARDWARE_NUMBER = "1A;1A;1A;1A;1A;1A;1A;1A;1A;1A;1A;1A;1A;1A;1A;1A;1A;1A;1A;1A;1A;1A;1A;1A;1A;1A;1A;1A;1A;1A";
    private static final String PROCESS_SYSTEM_SUPPLIER_ECU_SOFTWARE_NUMBER = "1A;1A;1A";
    private static final String PROCESS_SYSTEM_SUPPLIER_ECU_SOFTWARE_VERSION_NUMBER = "1A;1A;1A";
    /**
     * Only the second byte produces output; the first and the five after it are skipped.
     */
    private static final String PROCESS_DASH_DISPLAY_CAN_MESSAGE_OBD2 = "1U;1I;5U";
    private static final String PROCESS_TACHOGRAPH_SLOT_1 = "1I";
    private static final String PROCESS_TACHOGRAPH_SLOT_2 = "1I";
    /**
     * Example: payload 00000105 skips 0000, renders 01 as "1" and 05 as "00000101", giving
     * "100000101".
     */
    private static final String PROCESS_OPTIONAL_FEATURES_CFG = "2U;1I;1B";


    /**
     * Takes the outgoing hex request and the length of its header, and derives the header of the
     * expected positive reply.
     */
    public static void lastMsgSent(String message,int commandLength ) {
        //The first digit of the sent service id plus 4 gives the service id of the positive response
         int LenghtOfWholeMessage = ExceptionHandlingInteger.parseInt(message.substring(0,1)) +4;
        // handleKline cuts exactly this many characters off the incoming buffer to compare with
        // expectedCommand.
        GlobalAttributes.expectedCommandLength = commandLength;
        // Example: message 22F97E with commandLength 6 gives 6 followed by "2F97E", so
        // expectedCommand becomes 62F97E.
        expectedCommand = LenghtOfWholeMessage+ExceptionHandlingString.substring(message,1,commandLength);
        Log.d("messageHandler",expectedCommand);

    }

    /**
     * Returns the decoded text for a reply that matches the last registered request, or an empty
     * string when the buffer is shorter than the header, the header differs, the reply is pending
     * or the header has no layout here.
     */
    public static String handleKline(String message){
        String output = "";
        if(message.length() >= GlobalAttributes.expectedCommandLength) {
            // The header is taken by length alone, so the reply must begin at the first character
            // of the buffer.
            String response = message.substring(0,GlobalAttributes.expectedCommandLength);
            String values = message.substring(GlobalAttributes.expectedCommandLength);
            // Only the reply to the registered request is decoded; any other header, including a
            // rejection, leaves the output empty.
            if (response.equals(expectedCommand)) {
                if (response.equals(VEHICLE_REGISTRATION_NUMBER)) {
                    output = process(values,PROCESS_VEHICLE_REGISTRATION_NUMBER);
                } else if (response.equals(PRESS_BUTTON_CFG)) {
                    output = process(values,PROCESS_PRESS_BUTTON_CFG);
                }else if (response.equals(TACHOGRAPH_CARD_SLOT_1)) {
                    output = process(values,PROCESS_TACHOGRAPH_SLOT_1);
                } else if (response.equals(TACHOGRAPH_CARD_SLOT_2)) {
                    output = process(values,PROCESS_TACHOGRAPH_SLOT_2);
                } else if (response.equals(OPTIONAL_FEATURES_CFG)) {
                    output = process(values,PROCESS_OPTIONAL_FEATURES_CFG);
                } else if (response.equals(SYSTEM_SUPPLIER_ECU_SOFTWARE_NUMBER)) {
                    output = process(values,PROCESS_SYSTEM_SUPPLIER_ECU_SOFTWARE_NUMBER);
                } else if (response.equals(SYSTEM_SUPPLIER_ECU_SOFTWARE_VERSION_NUMBER)) {
                    output = process(values,PROCESS_SYSTEM_SUPPLIER_ECU_SOFTWARE_VERSION_NUMBER);
                } else if (response.equals(VEHICLE_IDENTIFICATION_NUMBER)) {
                    output = process(values,PROCESS_VEHICLE_IDENTIFICATION_NUMBER);
                } else if (response.equals(ECU_SERIAL_NUMBER)) {
                    output = process(values,PROCESS_ECU_SERIAL_NUMBER);
                } else if (response.equals(SYSTEM_SUPPLIER_ECU_HARDWARE_NUMBER)) {
                    output = process(values,PROCESS_SYSTEM_SUPPLIER_ECU_HARDWARE_NUMBER);
                }else if (response.equals(RECEIVE_PRESS_BUTTON_CFG)) {
                    // This reply carries nothing to decode, so the header itself is returned as
                    // the sign of success.
                    output = RECEIVE_PRESS_BUTTON_CFG;
                } else if (response.equals(SECACCESS2_REQUEST_SEED)) {
                    output = process(values,PROCESS_SECACCESS2_REQUEST_SEED);
                } else if (response.equals(RESET_HEARTBEAT)) {
                    output = process(values,PROCESS_RESET_HEARTBEAT);
                } else if (response.equals(SECACCESS2_SENDKEY)) {
                    // Decodes the header string itself rather than the payload after it.
                    output = process(response,PROCESS_SECACCESS2_SENDKEY);
                } else if (response.equals(CAN1_DEFAULT_SPEED)) {
                    output = process(values,PROCESS_CAN1_DEFAULT_SPEED);
                } else if (response.equals(CAN2_DEFAULT_SPEED)) {
                    output = process(values,PROCESS_CAN2_DEFAULT_SPEED);
                } else if (response.equals(CAN1_VARIANT)) {
                    output = process(values,PROCESS_CAN1_VARIANT);
                } else if (response.equals(CAN2_VARIANT)) {
                    output = process(values,PROCESS_CAN2_VARIANT);
                } else if (response.equals(REMOTE_DOWNLOAD_CALIBRATION_INTERFACE_CFG)) {
                    output = process(values,PROCESS_REMOTE_DOWNLOAD_CALIBRATION_INTERFACE_CFG);
                } else if (response.equals(REMOTE_DOWNLOAD_CAN1_CONFIG)) {
                    output = process(values,PROCESS_REMOTE_DOWNLOAD_CAN1_CONFIG);
                } else if (response.equals(REMOTE_DOWNLOAD_CAN2_CONFIG)) {
                    output = process(values,PROCESS_REMOTE_DOWNLOAD_CAN2_CONFIG);
                } else if (response.equals(REMOTE_DOWNLOAD_CAN1_IGNITION_OFF_CONFIG)) {
                    output = process(values,PROCESS_REMOTE_DOWNLOAD_CAN1_IGNITION_OFF_CONFIG);
                } else if (response.equals(REMOTE_DOWNLOAD_CAN2_IGNITION_OFF_CONFIG)) {
                    output = process(values,PROCESS_REMOTE_DOWNLOAD_CAN2_IGNITION_OFF_CONFIG);
                } else if (response.equals(SYSTEM_NAME_OR_ENGINE_TYPE)) {
                    output = process(values,PROCESS_SYSTEM_NAME_OR_ENGINE_TYPE);
                } else if (response.equals(TRANSMISSION_REPETITION_RATE_OF_TCO1_MESSAGE)) {
                    output = process(values,PROCESS_TRANSMISSION_REPETITION_RATE_OF_TCO1_MESSAGE);
                } else if (response.equals(VEHICLE_MOTION_CONFLICT_EVENT_DETECTION_CFG)) {
                    output = process(values,PROCESS_VEHICLE_MOTION_CONFLICT_EVENT_DETECTION_CFG);
                } else if (response.equals(DASH_DISPLAY_CAN_MESSAGE_OBD2)) {
                    output = process(values,PROCESS_DASH_DISPLAY_CAN_MESSAGE_OBD2);
                }
                // Logs every matched reply, including an empty output when the header has no
                // layout.
                Log.d("messageHandler",output);
            } else if (response.equals(MessageHandler.RESPONSE_PENDING)) {
            }
        }else{
            //Too short not enough in buffer;
            output= "";
        }
        // An empty result tells the caller that nothing was decoded from this buffer.
        return  output;
    }


    /**
     * Splits the hex payload into two-character byte strings, then walks the layout steps in
     * order, taking the step's byte count from the queue each time and appending its rendered form
     * to one result string.
     */
    private static String process(String values,String workflow){
        // Workflow steps are "<byte count><type>" separated by ';'
        Queue<String> valueQueue = new Queue<>();
        int stepTwo = 0;
        // Runs length/2 times, so an odd final character is left out, e.g. "0A1" yields only "0A".
        for (int intLoop = 1; intLoop <= values.length() / 2; intLoop++) {
            valueQueue.add(values.substring(stepTwo,stepTwo+2));
            stepTwo = stepTwo + 2;
        }
        String[] sa_workflow = workflow.split(";");
        StringBuilder workedString = new StringBuilder();
        for (String workcommand : sa_workflow) {
            // Last character is the type letter, and everything before it is the byte count, so
            // counts with several digits such as "30A" also work.
            String command = workcommand.substring(workcommand.length()-1);
            int length = ExceptionHandlingInteger.parseInt(workcommand.substring(0,workcommand.length()-1));
            StringBuilder queueElements = new StringBuilder();
            // Bytes are taken from the queue even for U steps and unknown letters, so the steps
            // after them begin at the right byte.
            for (int i = 0; i < length ; i++){
                queueElements.append(valueQueue.pop());
            }


            if (command.equals(ASCII)) {
                // The bytes of the step are joined before conversion, so a multi-byte A step still
                // gives one character.
                workedString.append(hexToAsciiToString(queueElements.toString()));
            }else if (command.equals(INTEGER)) {
                // Several bytes are read as one big-endian number, e.g. 0102 becomes "258".
                workedString.append(HexToInt(queueElements.toString()));
            }else if (command.equals(BINARY)) {
                // Bits are padded to eight per byte, so leading zero bits are kept.
                workedString.append(HexToBinary(queueElements.toString()));

            }else if (command.equals(UNUSED)) {

            }

        }
        // Results of the steps are joined with no separator between them.
        return workedString.toString();
    }



/**
 * Parses the whole hex string as one number and casts it to char, e.g. "41" gives "A"; values
 * above 0xFFFF lose their high bits in the cast.
 */
private static String hexToAsciiToString(String hexStr) {
        //Input String
    //Output ASCII
    int c = Integer.parseInt(hexStr, 16);

    char chr = (char) c;

    return String.valueOf(chr);
}
    /**
     * Example: "1E" gives "30"; more than eight hex digits, or a value above 7FFFFFFF, makes
     * Integer.parseInt throw NumberFormatException.
     */
    private static String HexToInt(String hexStr) {
        //Input String
        //Output decimal value as String

        return String.valueOf( Integer.parseInt(hexStr, 16));
    }

    private static String HexToBinary (String hexString){
        // BigInteger accepts any length of hex, but it drops leading zero bits, which the padding
        // below adds back.
        final String returnValue = new BigInteger(hexString, 16).toString(2);
        // Target width is eight bits per byte, e.g. "05" becomes "101" and is padded to
        // "00000101"; an empty string makes the BigInteger constructor throw before this point.
        int length = hexString.length()/2 * 8;
        int lengthBeforePrepend = returnValue.length();
        if(lengthBeforePrepend < length){
            StringBuilder prepend = new StringBuilder();
            for(int i = 0; i < (length -lengthBeforePrepend);i++){
                prepend.append("0");
            }
            return prepend + returnValue;
        }
        return returnValue;
    }


//Sending

    public static String stringToAscii(String message){
        // Writes each character's code as lowercase hex with no padding, e.g. "AB" gives "4142";
        // codes below 0x10 give one digit and codes above 0xFF give more than two.
        StringBuilder mBuilder = new StringBuilder();
        char[] charArr = message.toCharArray();
        int[] ascii = new int[charArr.length];
        for(int i = 0; i<ascii.length; i++){
            ascii[i] = charArr[i];
        }
        for(int a : ascii){
            mBuilder.append(Integer.toHexString(a));
        }

        return mBuilder.toString();
    }

    /**
     * Reads the string as a base-2 number and returns lowercase hex without leading zeros, e.g.
     * "00001010" gives "a".
     */
    public static String  byteToHex(String zahl2){
        int decimal = ExceptionHandlingInteger.parseInt(zahl2,2);
        return Integer.toHexString(decimal);

    }

}
