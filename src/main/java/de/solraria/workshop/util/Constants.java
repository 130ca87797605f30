/*
 * Holds the string and integer values that the app shares: keys, SQL fragments, XML pieces, file
 * names and hex command codes. They sit in one outer class and two nested ones. Apart from the
 * constructors and the nested classes, every member is a static field, and the three private
 * constructors stop any instance from being made. Callers build larger values by concatenation, so
 * the leading and trailing spaces, quotes and tags in many fragments are part of how they are
 * used. Several fields share the same text, and a number of fields are not final, so their values
 * can change at run time.
 */
package de.solraria.workshop.util;

public final class Constants
{
	/**
	 * Private and empty so the class is never instantiated; everything is reached through the
	 * static fields.
	 */
	private Constants()
	{

	}
	
	public final static String EXCEPTION_TAG = "exception";
	public final static String NOT_LOGIN = "notlogin";
	public final static String LOGIN = "login";
	/**
	 * Both heartbeat fragments carry their own spacing: joining HEARTBEAT, a value X,
	 * HEARTBEAT_OPEN_STATUS and a value Y gives "Heart beat : X Open status : Y" with no
	 * separators added.
	 */
	public final static String HEARTBEAT = "Heart beat : ";
	public final static String HEARTBEAT_OPEN_STATUS = " Open status : ";
	public final static String SMARTLINK_CONNECTIVITY_COUNT = "SmartLinkConnectivityNo";
	/**
	 * Piece of the ID21 to ID28 XML chain. It closes ID21's dtcovalue, labels that value Reduced
	 * Rest Days and opens ID22's dtcovalue; see ID21BEGIN for the full joining order.
	 */
	public final static String ID2122 = "</dtcovalue><sortname>Reduced Rest Days</sortname></dtcoparameter><dtcoparameter><ID>ID22</ID><dtcovalue>";
	/**
	 * Closes ID23's value with the label VRN and opens ID24's dtcovalue, so it goes between
	 * ID22END and ID24TO25 in the chain.
	 */
	public final static String ID23TO24 = "</dtcovalue><sortname>VRN</sortname></dtcoparameter><dtcoparameter><ID>ID24</ID><dtcovalue>";
	public final static String EMPTY = "";
	public final static int GPS_RESULT = 1;
	public final static String GPS_DATA_ENABLED = "sendGpsData";
	public final static String GPS_LOCATION_UPDATE_TIMESTAMP = "gpsLocationTimestamp";
	public final static String GPS_LATITIUDE = "latitude";
	public final static String GPS_LONGITUDE = "longitude";
	public final static String GPS_ACCURACY = "accuracy";
	public final static String LICENCE = "licence";
	public static final String IMESSAGE = "iMessage";
	public static final String IMESSAGEID = "iID";
	public static final String ITYPE = "iType";
	public static final String ISENDER = "sender";
	public static final String ITIME = "iTime";
	/**
	 * IUSER and SENTUSER hold the same text, userId, just as ISENDER and SENDER share sender. Any
	 * map or row keyed by these strings cannot tell the paired names apart.
	 */
	public static final String IUSER = "userId";
	public static final String ID="id";
	public static final String IPRIORITY = "iPriority";
	public static final String IDATE = "iDate";
	/**
	 * IFLAG, FLAG and SFLAG all hold flag, so wherever strings are compared they name one and the
	 * same key.
	 */
	public static final String IFLAG = "flag";
	public static final String IPOS = "iPos";
	public static final String SPOS = "sPos";
	public static final String SID = "sID";
	public static final String NAME = "name";
	public static final String VALUE = "value";
	public static final String SENTMESSAGE = "sentMessage" ;
	public static final String SENTUSER = "userId";
	/**
	 * One-letter values; String.equals is case-sensitive, so a lower-case s or u would not match
	 * them.
	 */
	public static final String TYPE_VALUE_S="S";
	public static final String TYPE_VALUE_U="U";
	public static final String TO_LOGIN="to login";
	public static final String FROM_HOME = "from home";
	public static final String FROM_VDO_COUNTER = "from vdo counter";
	public static final String VDO_BUNDLE_TAG="from main home";
	public static final String VDO_BUNDLE_TAG_VALUE="second";
	public static final String CALENDAR_VRN = "calendarVrn";
	public static final String WRONGDEVICE="wrong device";
	public static final String PRIORITY_VALUE = "1";
	public static final String SENDER = "sender";
	public static final String SENTDATE = "sentDate";
	public static final String LANGUAGE_DEFAULT="lan_d";
	

	/**
	 * Query prefixes end in a space so a table name can be appended directly. For example,
	 * SELECT_VALUE_IPOS followed by TABLE_NAME_POS gives Select iPos from SelectedPosition.
	 */
	public final static String SELECT_VALUE_IPOS = "Select iPos from ";
	public final static String SELECT_VALUE_SPOS = "Select sPos from ";
	/**
	 * Table names carry no spaces or quotes, so they fit unchanged between a select prefix and a
	 * where clause.
	 */
	public static final String TABLE_NAME1 ="Sent";
	public static final String TABLE_NAME_POS="SelectedPosition";
	public static final String TABLE_NAME_S="Setting";
	public static final String TABLE_NAME_S2="UserParameter";
	public static final String TABLE_NAME2 ="Inbox";
	/**
	 * Same text as the Android platform's Intent.EXTRA_INTENT key.
	 */
	public static final String BUNDLE_INTENT="android.intent.extra.INTENT";
	/**
	 * Four distinct, consecutive values from 0 to 3. Unlike the fields in the nested classes these
	 * are final, so they are compile-time constants and can be used as switch case labels.
	 */
	public final static int MENU = 0;
	public final static int REMOTE_CONTROL_SCREEN = 1;
	public final static int CALENDAR_SCREEN = 2;
	public final static int SETTING_SCREEN = 3;
	/**
	 * Bracketed tokens such as [FROM]. The brackets are part of each value, so any search or
	 * replacement for them must include the brackets too.
	 */
	public final static String ACCOUNT_ID = "[AccountID]";
	public final static String PRIORITY = "[PRIORITY]";
	public final static String FROM = "[FROM]";
	public final static String BODY = "[BODY]";
	public final static String TYPE = "[TYPE]" ;
	public final static String TO = "[TO]";
	public final static String SSENT = "sSent";
	public final static String SINBOX = "sInbox";
	/**
	 * APPLICATION_TYPE has the same value as DRIVER_APPLICATION, so comparing it with the two
	 * application codes matches only DRIVER_APPLICATION.
	 */
	public final static String APPLICATION_TYPE = "0";
	public final static String DRIVER_APPLICATION = "0";
	public final static String FLEET_APPLICATION = "1";
	public final static String PIN = "pin";
	/**
	 * Ends in a hyphen so a suffix can follow directly; the result has the form Alive- followed by
	 * that suffix.
	 */
	public final static String BODY_ALIVE = "Alive-";
	public final static String USER_LOGIN = "User";
	public final static String BTTABLE="BluetoothTable";
	public final static String KEY="key";
	public final static String SERIAL_NUMBER = "serial number";
	public final static String COLON = ":";
	public final static String DTCO_SSID = "ssid";
	public final static String DTCO_PASSWORD = "dtcopswd";
	public final static String DEFAULT_DTCO_SSID = "VDO_DTCO";
	public final static String DEFAULT_DTCO_PASSWORD = "1234567890";
	public final static String BODY_LOGOFF = "";
	/**
	 * Two-character prefix as text. String.startsWith is case-sensitive, so an upper-case 0X would
	 * not match it.
	 */
	public final static String HEX_TO_BIN_UNWANTED = "0x";
	public final static String SERIAL_NUMBER_FOR_FIRMWARE_UPGRADE = "serial number for firmware upgrade"; 
	/**
	 * These codes are strings, not ints. Compare them with equals rather than ==, because a code
	 * built or read at run time is a separate String object.
	 */
	public static final String FILEDOWNLOADHTTP = "2";
	public static final String NORMALHTTP = "1";
	public final static String TOKEN ="token";
	public final static String STATE="state";
	public final static String LAST_SYNCED_DATE_OF_VDO_COUNTER_DATA ="lastSyncedDateOfVdoCounterData";
	public final static String VDO_COUNTER_SYNC_TIME = "vdo counter last updated on";
	public final static String VDO_COUNTER_DATA="vdoCounter";
	public final static String CURRENT_CURSOR_POSITION = "cursor position";
	public final static String ZERO_DTCO_PARAM_VALUE = "1092:15";
	public final static String CONNECT_TO_TIS_WEB = "connectToTisWeb";
	/**
	 * The two states are 1 and 0, and any other stored number matches neither.
	 */
	public final static int CONNECT_TO_TIS_WEB_ENABLED = 1;
	public final static int CONNECT_TO_TIS_WEB_DISABLED = 0;
	public static final String VDO_BUNDLE_MESSAGE_TAG = "message";
	public static final String MESSAGE = "msg";
	public static final String DATE = "date";
	public static final String TIME = "time";
	public static final String VEHICLES_USED = "050500";
	public static final String PLACES_BLOCK_ID = "050600";
	public static final String LAST_SYNCED_DATE_OF_CALENDAR_DATA = "lastSyncedDateOfCalendarData"; 
	public static final String COVER_FLOW_POSITION = "cover flow position";
	public static final String CALENDAR_DATA = "calendarData";
	public static final String SELECT_VALUE = "Select value from ";
	/**
	 * Date pattern in the SimpleDateFormat style: day, month and four-digit year separated by
	 * slashes, then a 24-hour hour and minutes. DATE_FORMAT_FOR_SETTING has the same fields
	 * separated by dots, so text written with one pattern will not parse with the other.
	 */
	public static final String DATE_FORMAT_FOR_VDO = "dd/MM/yyyy HH:mm";
	public static final String MESSAGECHECKCHECK = "check_check";
	public static final String MESSAGESCREENCHECK = "screen_check";
	public static final String SENTMESSAGEID = "sentID";
	public static final String SENTTIME = "sentTime";
	public static final String SENTTYPE = "sentType";
	public static final String SENTPRIORITY = "sentPriority";
	public static final String MESSAGESENDER = "from";
	/**
	 * Selects the column whose name GROUP holds, once a table name is appended.
	 */
	public static final String SELECT_VALUE1 ="Select groups from ";
	public static final String GROUP ="groups";
	public final static String CALENDAR_DATA_FOR_SELECTED_DATE = "data";
	public final static String CALENDAR_DATA_LAST_UPDATED_DATE = "lastUpdatedDate";
	public static final String COUNT_VALUE = "0";
	public static final String COUNT = "count";
	/**
	 * CHECKSCREEN and SENTITEMSCREEN are both 2, and INBOXSCREEN and NORMALSCREEN are both 1. An
	 * equality test cannot tell either pair apart.
	 */
	public final static String CHECKSCREEN = "2";
	public final static String INBOXSCREEN = "1";
	public final static String SENTITEMSCREEN = "2";
	public final static String NORMALSCREEN = "1";
	public final static String SELECT_VALUE_ALL = "Select * from ";
	public final static String COUNTRY = "country";
	public final static String COUNTRY_DEFAULT_VAULE = "uk";
	/**
	 * Starts with a space so it can follow a table name, and its id is fixed inside the text.
	 * Together with SELECT_VALUE_ALL and TABLE_NAME_S it forms Select * from Setting where uId =
	 * 6.
	 */
	public final static String WHERE_CLAUSE = " where uId = 6";
	public final static String WHERE_CLAUSE_FOR_BT = " where pinId = 1";
	/**
	 * These three clauses end with an opening single quote. The caller must append the value and
	 * then a closing quote, or the statement is malformed: WHERE_CLAUSE_SID, then abc, then a
	 * quote gives where sID = 'abc'.
	 */
	public final static String WHERE_CLAUSE_POSITION = " where spId = '";
	public final static String WHERE_CLAUSE_USERID = " where userId = '";
	public final static String WHERE_CLAUSE_SID = " where sID = '";
	public final static String FLAG = "flag";
	public final static String SFLAG = "flag";
	/**
	 * Same column name as the one written inside WHERE_CLAUSE.
	 */
	public final static String UID ="uId";
	public final static String LANGUAGE = "lang";
	public final static String LANGUAGE_VALUE_DEFAULT ="en";
	public final static String COUNTRY_BEGIN="country begin";
	public final static String COUNTRY_END="country end";
	public final static String PORT="port";
	public final static String SERVER="server";
	public final static String USERID="userid";
	public final static String PASSWORD="pwd";
	public final static String LEGAL_FLAG_VALUE = "1";
	public final static String SET_MOBILE_DATA_ENABLED_METHOD_NAME = "setMobileDataEnabled";
	public final static String DISCONNECTED  = "disconnected";
	/**
	 * Bare file names with no directory, so their location depends entirely on the path they are
	 * joined to.
	 */
	public final static String CALENDARFILENAME  = "CalendarLogFile.txt";
	public final static String ERRORCALENDARFILENAME  = "ErrorCalendarLogFile.txt";
	public final static String HOMEFILENAME  = "HomeLogFile.txt";
	public final static String VERSIONCODE = "VersionCode";
	public final static String DRIVER_ACTIVITY_ICON_ID = "driverActivityIconId";
	public final static String DRIVER_CARD_NAME = "driverName";
	public final static String DRIVER_CARD_NUMBER = "driverCardNumber";
	public final static String LAST_PERFORMED_DRIVING_ACTIVITY = "lastPerformedDriverActivity";
	public final static String ODOMETER_START = "odometer start";
	public final static String ODOMETER_STOP = "odometer stop";
	/**
	 * Closes the value written after ID19, labels it Cumulated driving time previous and current
	 * week, and opens ID20's dtcovalue. As with ID13 to ID19, each fragment's sortname labels the
	 * value written just before it, not the ID it opens.
	 */
	public final static String CUMULATED_CLOSING ="</dtcovalue><sortname>Cumulated driving time previous and current week</sortname></dtcoparameter><dtcoparameter><ID>ID20</ID><dtcovalue>";
	/**
	 * Last fragment of the chain. It labels ID28's value Timestamp and closes the dtcoparameters
	 * root, so no further parameter can be appended after it.
	 */
	public final static String ID28END="</dtcovalue><sortname>Timestamp</sortname></dtcoparameter></dtcoparameters>";
	/**
	 * The fragments from here down to ID21BEGIN are declared in the reverse of their joining
	 * order. This one labels ID27's value GPSAccuracy and opens ID28's dtcovalue.
	 */
	public final static String ID27TO28="</dtcovalue><sortname>GPSAccuracy</sortname></dtcoparameter><dtcoparameter><ID>ID28</ID><dtcovalue>";
	public final static String ID26TO27="</dtcovalue><sortname>Longitude</sortname></dtcoparameter><dtcoparameter><ID>ID27</ID><dtcovalue>";
	public final static String ID25TO26="</dtcovalue><sortname>Latitude</sortname></dtcoparameter><dtcoparameter><ID>ID26</ID><dtcovalue>";
	public final static String ID24TO25="</dtcovalue><sortname>SmartLinkSerialNumber</sortname></dtcoparameter><dtcoparameter><ID>ID25</ID><dtcovalue>";
	/**
	 * Labels ID22's value Extended Driving Time and also opens ID23's dtcovalue, so ID23TO24 must
	 * follow after ID23's value.
	 */
	public final static String ID22END="</dtcovalue><sortname>Extended Driving Time</sortname></dtcoparameter><dtcoparameter><ID>ID23</ID><dtcovalue>";
	/**
	 * Starts the ID21 to ID28 chain. It opens a new dtcoparameter without closing anything, so the
	 * element before it must already be closed. The joining order is ID21BEGIN, value, ID2122,
	 * value, ID22END, value, ID23TO24, value, ID24TO25, value, ID25TO26, value, ID26TO27, value,
	 * ID27TO28, value, ID28END; a skipped or swapped fragment leaves mismatched tags.
	 */
	public final static String ID21BEGIN="<dtcoparameter><ID>ID21</ID><dtcovalue>";
	/**
	 * ID13 to ID19 follow the same pattern: this one labels the preceding value Open compensation
	 * in the second week before last and opens ID19's dtcovalue. The value written after it is
	 * closed by CUMULATED_CLOSING.
	 */
	public final static String ID19="</dtcovalue><sortname>Open compensation in the second week before last</sortname></dtcoparameter><dtcoparameter><ID>ID19</ID><dtcovalue>";
	public final static String ID18="</dtcovalue><sortname>Open compensation in the week before last</sortname></dtcoparameter><dtcoparameter><ID>ID18</ID><dtcovalue>";
	public final static String ID17="</dtcovalue><sortname>Open compensation in the last week</sortname></dtcoparameter><dtcoparameter><ID>ID17</ID><dtcovalue>";
	public final static String ID16="</dtcovalue><sortname>Duration of next weekly rest period</sortname></dtcoparameter><dtcoparameter><ID>ID16</ID><dtcovalue>";
	public final static String ID15="</dtcovalue><sortname>Remaining time till next weekly rest period</sortname></dtcoparameter><dtcoparameter><ID>ID15</ID><dtcovalue>";
	public final static String ID14="</dtcovalue><sortname>Remaining driving time of current week</sortname></dtcoparameter><dtcoparameter><ID>ID14</ID><dtcovalue>";
	public final static String ID13="</dtcovalue><sortname>Duration of next daily rest period</sortname></dtcoparameter><dtcoparameter><ID>ID13</ID><dtcovalue>";
	public final static String IS_CONNECTED = "is dtco connected";
	public final static String isRemoteControlEnabled = "is remote control enabled";
	public final static String REMOTECTRLENABLEDKEY = "REMOTECONTROLENABLEDKEY";
	/**
	 * Same column name as the one in WHERE_CLAUSE_FOR_BT.
	 */
	public final static String PIN_ID = "pinId";
	public final static String ADDRESS = "device address";
	public final static String TIS = "TIS";
	public final static String REMINDER = "Inside Reminder Class for string to date";
	public final static String SENT_TO_TIS_WEB_DATE = "sent to tisweb date";
	public final static String DATE_OF_FIRST_LAUNCH = "appDateOfFirstLaunch";
	/**
	 * Not final, like DTCOVERSION1 to DTCOVERSION3 and SPACE. Any class can reassign it, and every
	 * later reader of Constants then sees the new value.
	 */
	public static String NEVER_RATE_APPLICATION = "dontshowagain"; 
	public static final String DATE_FORMAT_FOR_SETTING = "dd.MM.yyyy HH:mm";
	public static String DTCOVERSION1 = "DTCOVersion1";
	public static String DTCOVERSION2 = "DTCOVersion2";
	public static String DTCOVERSION3 = "DTCOVersion3";
	public final static String RABBITMQ_START_SERVICE = "com.atos.rabbitmq.START_SERVICE";
	public final static String INFORMATION = "Information";
	public final static String REMINDER_TIME = "remindertime";
	/**
	 * Lower-case, the same text Boolean.toString returns, so Boolean.parseBoolean reads TRUE back
	 * as true and FALSE as false.
	 */
	public final static String TRUE = "true";
	public final static String FALSE = "false";
	
	public final static String PARSING_DATE ="Parsing Date Exception Log";
	public final static String RABBITMQ_DEFAULT_VALUE = "guest";
	public final static int RESTARTRABBITMQSERVICE = 1;
	public final static String VDO_TO_TIS_QUEUE="TISWeb_DTCO_Queue";
	public static final String MOBILE_SERVICE = "mService";
	/**
	 * Same column name as the one in WHERE_CLAUSE_POSITION.
	 */
	public final static String SPID = "spId";
	public static final String RECEVIER = "com.atos.main.MyRecevier";
	public static final String SELECT_PIN_FROM = "Select pin from ";
	public static String SPACE = " ";
	public static final String SETTINGFILENAME  = "SettingLogFile.txt";

/**
 * Groups driver-activity codes and paired request and response identifiers. Each COMMAND value is
 * its RESPONSE value with 22 in front, as with 22F902 and F902, so dropping the first two
 * characters of a command gives its response id.
 */
public final static class DTCO
{ private	DTCO()
{
	
}
/**
 * None of the fields in this class are final, so they are not compile-time constants: they cannot
 * be switch case labels, and any class can reassign them. The activity codes run from 0 to 3, with
 * -1 for not available, so a 0 to 3 range check separates a known activity from the missing case.
 */
public	static  int DRIVER_ACTIVITY_REST_OR_BREAK  = 0;
public  static  int DRIVER_ACTIVITY_AVAILABILITY   = 1;
public  static  int DRIVER_ACTIVITY_WORK           = 2;
public  static  int DRIVER_ACTIVITY_DRIVING        = 3;
public  static  int DRIVER_ACTIVITY_NOT_AVAILABLE  = -1;

/**
 * for Vehicle Commands
 **/

public  static	String CARD_TYPE_DRIVER_CARD = "01";

/**
 * Same value as COMMAND_TACOGRAPH_CARD_SLOT_1, so a reply of F930 matches both
 * RESPONSE_DRIVER_CARD_TYPE and RESPONSE_TACOGRAPH_CARD_SLOT_1.
 */
public  static	String COMMAND_DRIVER_CARD_TYPE = "22F930";
public  static	String RESPONSE_DRIVER_CARD_TYPE = "F930";

/**
 * Shares 22F916 with COMMAND_DRIVER_1_IDENTIFICATION, so mapping F916 back to a field name gives
 * two candidates.
 */
public  static	String COMMAND_DRIVER_CARD = "22F916";
public  static	String RESPONSE_DRIVER_CARD = "F916";

/**
 * Shares 22F903 with COMMAND_DRIVER_1_WORKING_STATE, and both responses are F903.
 */
public  static	String COMMAND_DRIVER_ACTIVITY = "22F903";
public  static	String RESPONSE_DRIVER_ACTIVITY = "F903";



/**
 * for Smart Link Commands 
 **/


public  static	String COMMAND_TACOGRAPH_VEHICLE_SPEED                                         ="22F902";
public  static	String RESPONSE_TACOGRAPH_VEHICLE_SPEED                                        ="F902";

public  static	String COMMAND_DRIVER_RECOGNIZE                                                ="22F905";
public  static	String RESPONSE_DRIVER_RECOGNIZE                                               ="F905";

public  static	String  COMMAND_OVERSPEED                                                      ="22F908";
public  static	String  RESPONSE_OVERSPEED                                                     ="F908";

public  static	String  COMMAND_TIMEDATE                                                       ="22F90B";
public  static	String  RESPONSE_TIMEDATE                                                      ="F90B";

/**
 * Here and for FD02, the response is declared before its command; the 22 prefix rule still holds.
 */
public  static String  RESPONSE_DIGITAL_SENSOR_CALIS                                           ="FD00";
public  static String  COMMAND_DIGITAL_SENSOR_CALIS                                           ="22FD00";


public  static String  RESPONSE_INTERNAL_STATE_TEST_INFORMATION                                ="FD02";
public  static String  COMMAND_INTERNAL_STATE_TEST_INFORMATION                                ="22FD02";

public  static	String  COMMAND_NEXT_MANDATORY_DRIVER_CARD_DOWNLOAD_PREWARNING_TIME            ="22FD36";
public  static	String  RESPONSE_NEXT_MANDATORY_DRIVER_CARD_DOWNLOAD_PREWARNING_TIME           ="FD36";

public  static	String  COMMAND_WARN_BEFORE_EXPIRY_DATES                                       ="22FD31";
public  static	String  RESPONSE_WARN_BEFORE_EXPIRY_DATES                                      ="FD31";

public  static	String COMMAND_VDO_SIXTEEN_PARAMETERS                                          ="22FD8D";
public  static	String RESPONSE_VDO_SIXZTEEN_PARAMETERS                                         ="FD8D";

public  static	String COMMAND_VEHICLE_IDENTIFICATION_NUMBER                                   ="22F190";
public  static	String RESPONSE_VEHICLE_IDENTIFICATION_NUMBER                                  ="F190";

public  static	String COMMAND_VEHICLE_REGISTRATION_NUMBER                                     ="22F97E";
public  static	String RESPONSE_VEHICLE_REGISTRATION_NUMBER                                    ="F97E";

public  static	String COMMAND_HIGH_RESOLUTION_TOTAL_VEHICLE_DISTANCE                          ="22F912";
public  static	String RESPONSE_HIGH_RESOLUTION_TOTAL_VEHICLE_DISTANCE                         ="F912";

public  static	String COMMAND_REMOTE_CONTROL_OF_THE_DTCO                          			    ="22BB01";
public  static	String RESPONSE_REMOTE_CONTROL_OF_THE_DTCO                         			   ="BB01";


public  static	String COMMAND_DRIVER_1_END_OF_LAST_DAILY_REST_PERIOD                          ="22F997";
public  static	String RESPONSE_DRIVER_1_END_OF_LAST_DAILY_REST_PERIOD                         ="F997";

public  static	String COMMAND_DRIVER_1_END_OF_LAST_WEEKLY_PERIOD                              ="22F998";
public  static	String RESPONSE_DRIVER_1_END_OF_LAST_WEEKLY_PERIOD                             ="F998";

public  static	String COMMAND_DRIVER_1_END_OF_SECOND_LAST_WEEKLY_REST_PERIOD                  ="22F999";
public  static	String RESPONSE_DRIVER_1_END_OF_SECOND_LAST_WEEKLY_REST_PERIOD                 ="F999";

public  static	String COMMAND_DRIVER_1_CURRENT_DAILY_DRIVING_TIME                             ="22F99A";
public  static	String RESPONSE_DRIVER_1_CURRENT_DAILY_DRIVING_TIME                            ="F99A";

public  static	String COMMAND_DRIVER_1_CURRENT_WEEKLY_DRIVING_TIME                            ="22F99B";
public  static	String RESPONSE_DRIVER_1_CURRENT_WEEKLY_DRIVING_TIME                           ="F99B";

public  static	String COMMAND_DRIVER_1_TIME_LEFT_UNTIL_NEW_REST_PERIOD                        ="22F99C";
public  static	String RESPONSE_DRIVER_1_TIME_LEFT_UNTIL_NEW_REST_PERIOD                       ="F99C";

public  static	String COMMAND_DRIVER_1_NUMBER_OF_TIMES_9H_DAILY_DRIVING_TIMES_EXCEEDED        ="22F9A0";
public  static	String RESPONSE_DRIVER_1_NUMBER_OF_TIMES_9H_DAILY_DRIVING_TIMES_EXCEEDED       ="F9A0";

public  static	String COMMAND_DRIVER_1_CONTINIOUS_DRIVING_TIME                                ="22F923";
public  static	String RESPONSE_DRIVER_1_CONTINIOUS_DRIVING_TIME                               ="F923";

public  static	String COMMAND_DRIVER_1_CUMULATED_DRIVING_TIME_PREVIOUS_AND_CURRENT_WEEK       ="22F938";
public  static	String RESPONSE_DRIVER_1_CUMULATED_DRIVING_TIME_PREVIOUS_AND_CURRENT_WEEK      ="F938";

public  static	String COMMAND_DRIVER_1_CUMULATIVE_BREAK_TIME                                  ="22F925";
public  static	String RESPONSE_DRIVER_1_CUMULATIVE_BREAK_TIME                                 ="F925";

public  static	String COMMAND_DRIVER_1_CURRENT_DURATION_OF_SELECTED_ACTIVITY                  ="22F927";
public  static	String RESPONSE_DRIVER_1_CURRENT_DURATION_OF_SELECTED_ACTIVITY                 ="F927";

public  static	String COMMAND_DRIVER_1_IDENTIFICATION                                         ="22F916";
public  static	String RESPONSE_DRIVER_1_IDENTIFICATION                                        ="F916";

public  static	String COMMAND_DRIVER_1_NAME                                                   ="22F931";
public  static	String RESPONSE_DRIVER_1_NAME                                                  ="F931";

public  static	String COMMAND_DRIVER_1_TIME_RELATED_STATES                                    ="22F906";
public  static	String RESPONSE_DRIVER_1_TIME_RELATED_STATES                                   ="F906";

public  static	String COMMAND_DRIVER_1_WORKING_STATE                                          ="22F903";
public  static	String RESPONSE_DRIVER_1_WORKING_STATE                                         ="F903";


/**
 * Driver 2 codes are not a fixed offset from driver 1. Continuous driving time goes from F923 to
 * F924, but time-related states go from F906 to F909, so each driver 2 code must be read from its
 * own field.
 */
public  static	String COMMAND_DRIVER_2_CONTINIOUS_DRIVING_TIME                                ="22F924";
public  static	String RESPONSE_DRIVER_2_CONTINIOUS_DRIVING_TIME 							   ="F924";

public  static	String COMMAND_DRIVER_2_CUMULATED_DRIVING_TIME_PREVIOUS_AND_CURRENT_WEEK      ="22F939";
public  static	String RESPONSE_DRIVER_2_CUMULATED_DRIVING_TIME_PREVIOUS_AND_CURRENT_WEEK     ="F939";

public  static	String COMMAND_DRIVER_2_CUMULATIVE_BREAK_TIME                                  ="22F926";
public  static	String RESPONSE_DRIVER_2_CUMULATIVE_BREAK_TIME                                 ="F926";

public  static	String COMMAND_DRIVER_2_CURRENT_DURATION_OF_SELECTED_ACTIVITY                  ="22F928";
public  static	String RESPONSE_DRIVER_2_CURRENT_DURATION_OF_SELECTED_ACTIVITY                 ="F928";

public  static	String COMMAND_DRIVER_2_IDENTIFICATION                                         ="22F917";
public  static	String RESPONSE_DRIVER_2_IDENTIFICATION                                        ="F917";

public  static	String COMMAND_DRIVER_2_NAME                                                   ="22F932";
public  static	String RESPONSE_DRIVER_2_NAME                                                  ="F932";

public  static	String COMMAND_DRIVER_2_TIME_RELATED_STATES                                    ="22F909";
public  static	String RESPONSE_DRIVER_2_TIME_RELATED_STATES                                   ="F909";

public  static	String COMMAND_DRIVER_2_WORKING_STATE                                          ="22F904";
public  static	String RESPONSE_DRIVER_2_WORKING_STATE                                         ="F904";

public  static	String COMMAND_DRIVER_CARD_DRIVER_1                                            ="22F907";
public  static	String RESPONSE_DRIVER_CARD_DRIVER_1                                           ="F907";



public  static	String COMMAND_DRIVER_CARD_DRIVER_2                                            ="22F90A";
public  static	String RESPONSE_DRIVER_CARD_DRIVER_2                                           ="F90A";


/**
 * Slot 1 and slot 2 use the adjacent ids FE04 and FE05, while the tacograph card slots below use
 * F930 and F933.
 */
public  static	String    COMMAND_FULL_CARD_IDENTIFICATION_SLOT_1                                    ="22FE04";
public  static	String    RESPONSE_FULL_CARD_IDENTIFICATION_SLOT_1                                   ="FE04";

public  static	String    COMMAND_FULL_CARD_IDENTIFICATION_SLOT_2                                    ="22FE05";
public  static	String    RESPONSE_FULL_CARD_IDENTIFICATION_SLOT_2                                   ="FE05";

public  static	String    COMMAND_PRE_OVERSPEED                                                       ="22FE03";
public  static	String   RESPONSE_PRE_OVERSPEED                                                      ="FE03";

public  static	String    COMMAND_TACOGRAPH_CARD_SLOT_1                                               ="22F930";
public  static	String   RESPONSE_TACOGRAPH_CARD_SLOT_1                                              ="F930";

public  static	String    COMMAND_TACOGRAPH_CARD_SLOT_2                                               ="22F933";
public  static	String   RESPONSE_TACOGRAPH_CARD_SLOT_2                                              ="F933";

}

/**
 * Holds six category numbers from 0 to 5, then one-byte status codes as two-digit upper-case hex
 * text. Like those in DTCO, these fields are not final.
 */
public final static class SmartLink
{
	/**
	 * Private and empty, so this group is used only through its static fields.
	 */
	private SmartLink()
{
		
	}
	public 	static int KLINE           = 0;
	public 	static int DOWNLOAD        = 1;
	public 	static int CONFIGURATION   = 2;
	public 	static int UPGRADE         = 3;
	public 	static int SESSION_HANDLING= 4;
	public 	static int ERROR           = 5;
	/**
	 * Each status string is exactly two characters, counting down one step at a time from FF to
	 * F4, twelve codes in all. Comparison with equals is case-sensitive, so fe would not match
	 * BUSY.
	 */
	public 	static String TIMEOUT                  = "FF";
	public 	static String BUSY                     = "FE";
	public 	static String NO_DATA                  = "FD";
	public 	static String BUFFER_OVERFLOW          = "FC";
	public 	static String TRANSMISSION_ERROR       = "FB";
	public 	static String INVALID_TOKEN_ID         = "FA";
	public 	static String TOKEN_ERROR              = "F9";
	public 	static String OTHER_SESSION_ACTIVE     = "F8";
	public 	static String RESEND_BLOCK             = "F7";
	public 	static String WRONG_ID                 = "F6";
	public 	static String NAK                      = "F5";
	public 	static String SMARTLINK_IN_UPDATE_MODE = "F4";
	/**
	 * 00 lies outside the F4 to FF block, so a range check over that block alone would not include
	 * it.
	 */
	public 	static String RESERVED_FOR_FUTURE_USE  = "00";

}

}
