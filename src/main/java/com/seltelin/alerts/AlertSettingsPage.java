/*
 * Serves an HTML page that shows and edits the alert settings of one monitored machine's sensors,
 * together with the machine's notification delivery settings. A request needs a logged-in session
 * first. The target is then found through a remote central service using the guid parameter or,
 * when no usable guid is given, taken to be the local host with restricted editing. A post carries
 * a realAction equal to one localized button label, which selects restoring thresholds, sending a
 * test notification, deleting one resource, or applying every edited threshold, interval and alert
 * checkbox. Alert checkboxes travel as bitmasks: listToBitmask packs them on submit and the
 * rendering code unpacks them from binary strings, so both sides must keep the same channel order.
 * After any action the resource collections and settings are built again and written out as
 * physical, logical and notification sections.
 */
package com.seltelin.alerts;

import com.seltelin.central.CentralRemote;
import com.seltelin.central.ManagedSystem;
import com.seltelin.format.ByteSize;
import com.seltelin.format.HealthText;
import com.seltelin.i18n.BundleFormatter;
import com.seltelin.i18n.I18nDate;
import com.seltelin.i18n.ModeResourceBundle;
import com.seltelin.agent.AgentHealth;
import com.seltelin.agent.AlarmItem;
import com.seltelin.agent.DoorSensor;
import com.seltelin.agent.FanSensor;
import com.seltelin.agent.FixedDisk;
import com.seltelin.agent.Monitor;
import com.seltelin.agent.MonitorGroup;
import com.seltelin.agent.NetworkAdapter;
import com.seltelin.agent.NotificationSettings;
import com.seltelin.agent.NotificationTest;
import com.seltelin.agent.RedundancySensor;
import com.seltelin.agent.ResourceCollection;
import com.seltelin.agent.ScaledSensor;
import com.seltelin.agent.ScsiDisk;
import com.seltelin.agent.Sensor;
import com.seltelin.agent.SensorThresholdRestore;
import com.seltelin.agent.TemperatureSensor;
import com.seltelin.agent.Threshold;
import com.seltelin.util.NumberUtil;
import com.seltelin.util.StringUtil;

import java.io.IOException;
import java.net.InetAddress;
import java.net.PortUnreachableException;
import java.net.SocketTimeoutException;
import java.rmi.ConnectException;
import java.rmi.Naming;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.servlet.jsp.JspFactory;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;

import org.apache.jasper.runtime.HttpJspBase;

/**
 * Extends the Jasper runtime base, so the container calls _jspService once per request. The only
 * field is the static include list; all other state lives in local variables of that method, which
 * keeps concurrent requests apart.
 */
public class AlertSettingsPage extends HttpJspBase {

    /**
     * Paths of pages this one depends on, shared by every instance. The static block fills it once
     * when the class loads, and getIncludes hands it out.
     */
    private static Vector includes;

    static {
        includes = new Vector(1);
        // The single entry names the login-check page. _jspService also runs its own session
        // username check before writing any output.
        includes.add("/includes/loginCheck.jsp");
    }

    public AlertSettingsPage() {
    }

    // the first list entry becomes the lowest bit; a non-null entry sets its bit
    public short listToBitmask(List theList) {
        // The mask is built as text with the most significant digit first, by putting each entry's
        // digit in front of the text so far. For example, the list [x, null, y] gives 1, then 01,
        // then 101, which parses to 5: the first entry is bit 0 and the third is bit 2.
        String bitmask = "";
        for(int i=0;i<theList.size();i++) {
            String alert = (String)theList.get(i);
            // Only presence matters. Any non-null value, even an empty string, counts as set. This
            // matches how browsers leave unchecked or disabled checkboxes out of a post entirely.
            int alertValue = (alert == null ? 0 : 1);
            bitmask = alertValue+bitmask;
        }
        short finalShortValue = (short)0;
        // An empty list leaves the text empty, and parseShort would throw on that, so zero is
        // returned instead of parsing.
        if(!"".equals(bitmask)) {
            // Parsing in radix 2 into a short allows at most fifteen significant bits. Sixteen
            // entries with the last one set would give 32768, and parseShort throws
            // NumberFormatException for that. The page passes lists of eight or six entries, so
            // its largest mask is 255.
            finalShortValue = Short.parseShort(bitmask,2);
        }
        return finalShortValue;
    }

    /**
     * Returns the static vector itself rather than a copy, so a caller that changes it changes the
     * list for every instance and every request.
     */
    public List getIncludes() {
        return AlertSettingsPage.includes;
    }

    /**
     * Handles every request in one pass: it checks the session, resolves the target system, runs
     * any posted action, and then writes the whole page. Any Throwable goes to the page context's
     * error handling, and the page context is always released in the finally block.
     */
    public void _jspService(HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException {

        // These are declared before the try so that the catch and finally blocks can reach them.
        // Each stays null if setup fails before it is assigned, and both blocks test for null
        // before using them.
        JspFactory _jspxFactory = null;
        PageContext pageContext = null;
        ServletContext application = null;
        JspWriter out = null;
        JspWriter _jspx_out = null;
        
        try
		{
			_jspxFactory = JspFactory.getDefaultFactory();
			
			response.setContentType("text/html; charset=UTF-8");
			
			// The arguments ask for a session (the true after the null error page), an 8192-byte
			// buffer and autoflush. The buffer is what lets the catch block throw away partial
			// output before the error handling runs.
			pageContext = _jspxFactory.getPageContext(this, request, response, null, true, 8192, true);
			application = pageContext.getServletContext();
			HttpSession session = pageContext.getSession();
	        out = pageContext.getOut();
	        // _jspx_out keeps the writer obtained here, so the catch block can restore it before
	        // clearing the buffer.
	        _jspx_out = out;
	        
			// A missing or blank username forwards to the login page before any byte is written.
			// The return still runs the finally block, so the page context is released on this
			// path too.
			if((session.getAttribute("username") == null) || "".equals(((String)session.getAttribute("username")).trim()))
			{
				application.getRequestDispatcher("/login.jsp").forward(request, response);
				return;
			}
			
			out.write("\r\n\r\n");
    out.write("\r\n\r\n");
    out.write("\r\n");
    
    // The application attribute appLocale must be set. If it is absent, the cast yields null and
    // toLanguageTag throws, and the request ends in the Throwable handler at the end of the
    // method.
    response.setHeader("Content-Language", ((Locale)application.getAttribute("appLocale")).toLanguageTag());
    // This is set before the first getParameter call below. The servlet API ignores the encoding
    // once parameters have been read, so this order must be kept for non-ASCII input to decode as
    // UTF-8.
    request.setCharacterEncoding("UTF-8");

    
    out.write("\r\n\r\n");
 
    Locale currentAppLocale = (Locale)application.getAttribute("appLocale"); 
    // Every visible string comes from this bundle. The button labels read just below also serve as
    // the action codes compared with realAction, so a posted realAction matches only if the page
    // was rendered in the same locale.
    ModeResourceBundle bundle = new ModeResourceBundle("com/syam/i18n/Resources", currentAppLocale);
    
    // Prefix shown in front of the collected error items whenever errorMessage is non-empty when
    // the page is written.
    String error_occurred = bundle.getString("admin_error_occurred");
    String btn_reset_form = bundle.getString("admin_sml_alerts_btn_reset_form");
    String btn_test = bundle.getString("admin_sml_alerts_btn_test_notifications");
    String btn_apply = bundle.getString("admin_btn_apply");
    String btn_restore_sensor_thresholds = bundle.getString("admin_sml_alerts_btn_restore_physical_sensors_thresholds");
    String btn_delete_sm_system = bundle.getString("admin_sml_alerts_btn_delete_resource");
    // Collects HTML list items. During apply, a non-empty value stops collection.apply and the
    // settings save from running. Some branches replace the whole value with an exception message
    // instead of adding to it.
    String errorMessage = "";
    
    // Created at the start of the request and printed in the last-updated footer after a
    // submission.
    I18nDate i18nDate = new I18nDate();

    String contextPath = request.getContextPath();
    String thisPage = request.getRequestURI();
    String query = request.getQueryString();
    // Keeping the query string makes the form post back to the same URL, so guid and serverIp are
    // still on the request after a submit.
    thisPage += (query == null ? "" : "?"+query);

    String serverGuid = request.getParameter("guid");   
    // In the remote branch this request value is kept only when the lookup fails before getIp
    // runs. The local branch always replaces it with the local host address.
    String serverIp = request.getParameter("serverIp");
    // Stays empty unless a lookup succeeds. The headers call equals on it, so it must not be set
    // to null.
    String serverName = "";   
    
    String healthDescription = "";
    // Stays at -1 until a health source answers. The unreachable message builds its CSS class from
    // this number.
    int healthStatus = -1;
    
    boolean formSubmitted = false;
    String realAction = "";
    // The three failure flags are independent. The body is chosen by testing unreachable, then not
    // found, then cannot connect, and the first true flag decides what is written.
    boolean unreachableServer = false;
    boolean noManagedSystemFound = false;
    boolean cannotConnectToServer = false;
    // Cleared only in the local branch. It decides which notification fields are saved, whether
    // threshold parse warnings are logged, and whether inputs are rendered disabled.
    boolean allowFullAccess = true;
    
    // Any realAction parameter, even an empty one, marks the request as a submission. An empty
    // value matches no button label, so nothing is changed, but the last-updated footer is still
    // printed.
    if( request.getParameter("realAction") != null ) {
        realAction = request.getParameter("realAction");
        formSubmitted = true;
    }

    // Only a non-blank guid that is not the text null, in any letter case, selects the remote
    // central service. Anything else falls through to the local-host branch.
    if( serverGuid != null && !"".equals(serverGuid.trim()) && !"null".equals(serverGuid.trim().toLowerCase()) ) {
        ManagedSystem currentManagedSystem = null;
        if( serverGuid == null ) {
            if( session.getAttribute("guid") != null ) {
                serverGuid = (String)session.getAttribute("guid");
            } else {
                serverGuid = "";
            }
        } else {
            // The guid is stored in the session whenever this branch uses it, so it outlives the
            // current request.
            session.setAttribute("guid", serverGuid);
        }
        try {
            // The RMI registry port defaults to 1099 unless the application context holds an
            // rmiPort attribute, which must be a String.
            String rmiPort = "1099";
            if( application.getAttribute("rmiPort") != null ) {
                rmiPort = (String)application.getAttribute("rmiPort");
            }
            // With no host before the colon, java.rmi.Naming looks the name up in the registry on
            // the local host at the chosen port.
            CentralRemote centralRemote = (CentralRemote)Naming.lookup("//:"+rmiPort+"/SmcService");
            // If getSystem returns null, the getIp call throws NullPointerException, and the
            // handler below turns that into the not-found state.
            currentManagedSystem = centralRemote.getSystem(serverGuid);
            serverIp = currentManagedSystem.getIp();
            serverName = currentManagedSystem.getMachineName();
            healthStatus = currentManagedSystem.getStatus();
            // HealthText.describe turns the numeric status into the text embedded in the
            // unreachable-agent message.
            healthDescription = HealthText.describe(healthStatus);
        } catch( ConnectException ce ) {
            // This ConnectException is the java.rmi one, raised when the registry or service
            // cannot be reached. It leads to the cannot-connect body, and no settings are fetched.
            cannotConnectToServer = true;
        } catch( NullPointerException npe ) {
            noManagedSystemFound = true;
        } catch( Exception e ) {
            // Other failures are only logged. All flags stay false, so the request goes on with
            // whatever value serverIp holds at this point.
            System.out.println(e.getMessage());
            e.printStackTrace();
        }
    } else {
        // This call is outside the try. A failure to resolve the local address goes to the
        // page-level Throwable handler instead of setting a flag.
        serverIp = InetAddress.getLocalHost().getHostAddress();
        try {
            // The local agent supplies the name and the overall health. A NullPointerException on
            // this path counts as no system found, and other failures are only logged.
            AgentHealth ah = new AgentHealth(serverIp);
            serverName = ah.getSystemName();
            healthStatus = ah.getOverallHealth();
            healthDescription = HealthText.describe(healthStatus);
        } catch( NullPointerException npe ) {
            noManagedSystemFound = true;
        } catch( Exception e ) {
            System.out.println(e.getMessage());
            e.printStackTrace();
        }
        // Local mode always restricts editing, even when the AgentHealth calls failed.
        allowFullAccess = false;
    }

    // The physical list matches the switch cases 9, 5, 4, 2 and 1 in the apply branch. The logical
    // list matches 256, 512, 513, 1024, 1280, 1792 and 2048. A new type needs entries both here
    // and in those switches and render loops.
    int[] physicalDeviceTypes = new int[]{5,4,1,2,9};
    int[] logicalDeviceTypes = new int[]{1792,1280,1024,2048,256,512,513};
        
    ResourceCollection physicalCollections = null;
    ResourceCollection logicalCollections = null;
    NotificationSettings myServerSettings = null;
    
    // Settings are fetched only when a system was resolved. A port error, a timeout or any other
    // failure marks the agent unreachable, and the later code then skips both collections and
    // writes only the unreachable message.
    if( !noManagedSystemFound && !cannotConnectToServer ) {
        try {
            // The same settings object serves twice: the apply branch uses it to save, and the
            // rendering code reads the current values from it.
            myServerSettings = new NotificationSettings(serverIp);
        } catch( PortUnreachableException pue ) {
            unreachableServer = true;
        } catch( SocketTimeoutException ste ) {
            unreachableServer = true;
        } catch( Exception e ) {
            unreachableServer = true;
            System.out.println("[ERROR] "+e.getMessage());
            e.printStackTrace();
        }
    }

    /**** FORM SUBMITTED **********************************************************/
    if( formSubmitted ) {
        // Each branch compares realAction with a localized label, so at most one action runs per
        // request. If two labels were equal, the earlier branch would win.
        if( btn_restore_sensor_thresholds.equals(realAction) ) {
            try {
                // Constructing the object carries out the restore, and nothing else is called on
                // it. A failure's message replaces errorMessage instead of being added to it.
                new SensorThresholdRestore(serverIp);
            } catch( Exception e ) {
                errorMessage = e.getMessage();
                System.out.println("[Error] Restore Sensor Thresholds : "+e.toString());
            }
        } else if( btn_test.equals(realAction) ) {
            try {
                // Constructing NotificationTest is the whole action here. Its exception message
                // likewise replaces any earlier errorMessage.
                new NotificationTest(serverIp);
            } catch( Exception e ) {
                errorMessage = e.getMessage();
                System.out.println("[Error] Restore Sensor Thresholds : "+e.toString());
            }
        } else if( btn_delete_sm_system.equals(realAction) ) {
            try {
                // Both ids come from hidden fields that deleteResource fills in the browser. A
                // missing or non-numeric value throws NumberFormatException, which the catch below
                // reports as an escaped list item.
                int deleteTypeId = Integer.parseInt(request.getParameter("deleteTypeId"));
                int deleteResourceId = Integer.parseInt(request.getParameter("deleteResourceId"));                
                // Only the collection for the deleted resource's type is loaded. Every monitor
                // whose instance id matches gets the delete flag, and the single apply call then
                // sends that collection back.
                ResourceCollection collection = new ResourceCollection(serverIp,deleteTypeId);
                ArrayList groups = collection.getMonitorGroups();
                for( int g=0; g<groups.size(); g++ ) {
                    MonitorGroup group = (MonitorGroup)groups.get(g);
                    ArrayList sensors = group.getMonitors();
                    for( int s=0; s<sensors.size(); s++ ) {
                        Monitor monitor = (Monitor)sensors.get(s);
                        // The id is compared across every group of that type, so all monitors
                        // sharing the id are flagged. If none matches, apply still runs with
                        // nothing flagged.
                        if( deleteResourceId == monitor.getInstanceId() ) {
                            monitor.setDeleteFlag(1);
                        }
                    }
                }
                collection.apply();
            } catch( Exception e ) {
                errorMessage += "<li>Full Collection "+bundle.getString("admin_sml_alerts_process_set_request")+": "+ StringUtil.escapeHtml(e.getMessage());
                e.printStackTrace();
            }
        } else if( btn_apply.equals(realAction) ) {

            // One collection holds every group edited below. collection.apply runs only after all
            // groups are processed and only when no error item was collected.
            ResourceCollection collection = new ResourceCollection(serverIp);

            ArrayList groups = collection.getMonitorGroups();
            for( int g=0; g<groups.size(); g++ ) {
                MonitorGroup group = (MonitorGroup)groups.get(g);
                ArrayList sensors = group.getMonitors();
                
                // Groups without monitors render no row and post no fields, so they are skipped
                // and keep their stored alerts and intervals.
                if( sensors.size() == 0 )
                    continue;
                
                String groupName = StringUtil.escapeHtml(group.getName());
                int deviceType = group.getType();
                // Group-level field names end in type_master, for example
                // warning_email_1024_master. Sensor fields end in type_instanceId instead, which
                // is how one form carries both levels.
                String formPrefix = deviceType+"_master";

                /*** SET THE GROUP ALERTS ***/
                List groupWarningAlerts = new ArrayList();
                // The order sets the bit positions: email is bit 0 and so on up to no_monitoring
                // at bit 7. The rendering code reads the same positions back from an
                // eight-character string, so the two orders must change together.
                groupWarningAlerts.add(request.getParameter("warning_email_"+formPrefix));
                groupWarningAlerts.add(request.getParameter("warning_sms_"+formPrefix));
                groupWarningAlerts.add(request.getParameter("warning_smc_"+formPrefix));
                groupWarningAlerts.add(request.getParameter("warning_message_"+formPrefix));
                groupWarningAlerts.add(request.getParameter("warning_snmp_"+formPrefix));
                groupWarningAlerts.add(request.getParameter("warning_event_log_"+formPrefix));
                groupWarningAlerts.add(request.getParameter("warning_empty_"+formPrefix));
                groupWarningAlerts.add(request.getParameter("warning_no_monitoring_"+formPrefix));
                
                // Group masks are set on every non-empty group, whatever its type, before the type
                // switch updates the monitors. Unknown types therefore still get their group
                // alerts.
                group.setWarningAlerts( listToBitmask(groupWarningAlerts) );
                
                List groupCriticalAlerts = new ArrayList();
                // Critical alerts use only the first six channels, email at bit 0 through
                // event_log at bit 5. This matches the six-character critical string read when the
                // page is rendered.
                groupCriticalAlerts.add(request.getParameter("critical_email_"+formPrefix));
                groupCriticalAlerts.add(request.getParameter("critical_sms_"+formPrefix));
                groupCriticalAlerts.add(request.getParameter("critical_smc_"+formPrefix));
                groupCriticalAlerts.add(request.getParameter("critical_message_"+formPrefix));
                groupCriticalAlerts.add(request.getParameter("critical_snmp_"+formPrefix));
                groupCriticalAlerts.add(request.getParameter("critical_event_log_"+formPrefix));
                
                group.setCriticalAlerts( listToBitmask(groupCriticalAlerts) );
                /*** SET THE GROUP ALERTS ***/

                switch( deviceType ) {
                    /*** PHYSICAL SENSORS ***/
                    case( 9 ):                  
                        // Type 9 sensors get only their warning mask. No threshold or critical
                        // field is read for them.
                        for( int s=0; s<sensors.size(); s++ ) {
                            Sensor sensor = (Sensor)sensors.get(s);
                            
                            String itemKey = deviceType+"_"+sensor.getInstanceId();
                            // Every rendered sensor row carries a hidden id_ field. If that field
                            // is absent, the row was not on the submitted form, and the sensor is
                            // left untouched.
                            String testIdValue = request.getParameter("id_"+itemKey);
                            
                            if( testIdValue != null ) {
                                List levelUpdates = new ArrayList<String>();
                                levelUpdates.add(request.getParameter("warning_email_"+itemKey));
                                levelUpdates.add(request.getParameter("warning_sms_"+itemKey));
                                levelUpdates.add(request.getParameter("warning_smc_"+itemKey));
                                levelUpdates.add(request.getParameter("warning_message_"+itemKey));
                                levelUpdates.add(request.getParameter("warning_snmp_"+itemKey));
                                levelUpdates.add(request.getParameter("warning_event_log_"+itemKey));
                                levelUpdates.add(request.getParameter("warning_empty_"+itemKey));
                                levelUpdates.add(request.getParameter("warning_no_monitoring_"+itemKey));
                                sensor.setWarningAlerts( listToBitmask(levelUpdates) );

                            }
                        }
                        break;

                    /*** PHYSICAL SENSORS ***/
                    // property ids: 1 lower critical, 0 lower warning, 3 upper warning, 4 upper critical
                    case( 5 ):
                    case( 4 ):
                    case( 2 ):
                    case( 1 ):
                        // Each of the four thresholds is parsed and set in its own try, so one bad
                        // or missing value skips only that property and the others are still
                        // updated.
                        for( int s=0; s<sensors.size(); s++ ) {
                            Sensor sensor = (Sensor)sensors.get(s);
                            
                            String itemKey = deviceType+ "_" + sensor.getInstanceId();
                            String testIdValue = request.getParameter("id_"+itemKey);
                            
                            if( testIdValue != null ) {
                                double lowerCriticalValue = 0;
                                double lowerWarningValue = 0;
                                double upperCriticalValue = 0;
                                double upperWarningValue = 0;
                                
                                try {
                                    // A missing field makes parseDouble throw
                                    // NullPointerException, which is caught below. A threshold
                                    // whose input was not rendered or was disabled therefore keeps
                                    // its stored value.
                                    lowerCriticalValue = Double.parseDouble(request.getParameter("lower_critical_"+itemKey));
                                    if( sensor instanceof ScaledSensor ) {
                                        // Scaled sensors store thousandths. An entry of 1.25
                                        // becomes 1250 before the int cast, which matches the
                                        // division by 1000 when the value is displayed.
                                        lowerCriticalValue = Math.round(lowerCriticalValue * 1000);
                                    }
                                    sensor.setThresholdValue(1, (int) lowerCriticalValue);
                                } catch( Exception e ) {
                                    // Parse failures are only logged, and only in full-access
                                    // mode. They add nothing to errorMessage, so they never block
                                    // the apply.
                                    if( allowFullAccess )  {
                                        System.out.println("[WARNING]"+itemKey+": "+e.getMessage());
                                    }
                                }

                                try {
                                    lowerWarningValue = Double.parseDouble(request.getParameter("lower_warning_"+itemKey));
                                    if( sensor instanceof ScaledSensor ) {
                                        lowerWarningValue = Math.round(lowerWarningValue * 1000);
                                    }
                                    sensor.setThresholdValue(0, (int) lowerWarningValue);
                                } catch( Exception e ) {
                                    if( allowFullAccess )  {
                                        System.out.println("[WARNING]"+itemKey+": "+e.getMessage());
                                    }
                                }

                                try {
                                    upperWarningValue = Double.parseDouble(request.getParameter("upper_warning_"+itemKey));
                                    if( sensor instanceof ScaledSensor ) {
                                        upperWarningValue = Math.round(upperWarningValue * 1000);
                                    }
                                    sensor.setThresholdValue(3, (int) upperWarningValue);
                                } catch( Exception e ) {
                                    if( allowFullAccess )  {
                                        System.out.println("[WARNING]"+itemKey+": "+e.getMessage());
                                    }
                                }

                                try {
                                    upperCriticalValue = Double.parseDouble(request.getParameter("upper_critical_"+itemKey));
                                    if( sensor instanceof ScaledSensor ) {
                                        upperCriticalValue = Math.round(upperCriticalValue * 1000);
                                    }
                                    sensor.setThresholdValue(4, (int) upperCriticalValue);
                                } catch( Exception e ) {
                                    if( allowFullAccess )  {
                                        System.out.println("[WARNING]"+itemKey+": "+e.getMessage());
                                    }
                                }

                                List levelUpdates = new ArrayList<String>();
                                // Same channel order as the group mask, so each row checkbox and
                                // its group master checkbox address the same bit.
                                levelUpdates.add(request.getParameter("warning_email_"+itemKey));
                                levelUpdates.add(request.getParameter("warning_sms_"+itemKey));
                                levelUpdates.add(request.getParameter("warning_smc_"+itemKey));
                                levelUpdates.add(request.getParameter("warning_message_"+itemKey));
                                levelUpdates.add(request.getParameter("warning_snmp_"+itemKey));
                                levelUpdates.add(request.getParameter("warning_event_log_"+itemKey));
                                levelUpdates.add(request.getParameter("warning_empty_"+itemKey));
                                levelUpdates.add(request.getParameter("warning_no_monitoring_"+itemKey));
                                sensor.setWarningAlerts( listToBitmask(levelUpdates) );

                                // A new list is started for the six critical channels. Adding to
                                // the warning list instead would put its eight entries into the
                                // critical mask.
                                levelUpdates = new ArrayList<String>();
                                levelUpdates.add(request.getParameter("critical_email_"+itemKey));
                                levelUpdates.add(request.getParameter("critical_sms_"+itemKey));
                                levelUpdates.add(request.getParameter("critical_smc_"+itemKey));
                                levelUpdates.add(request.getParameter("critical_message_"+itemKey));
                                levelUpdates.add(request.getParameter("critical_snmp_"+itemKey));
                                levelUpdates.add(request.getParameter("critical_event_log_"+itemKey));
                                sensor.setCriticalAlerts( listToBitmask(levelUpdates) );
                            }
                        }
                        break;

                    /*** LOGICAL SENSORS ***/
                    case( 256 ):
                    case( 512 ):
                    case( 513 ):
                        try {
                            // The flag is passed to the period setters for 256, 512 and 513 alike.
                            // The 1024 and 2048 branch below passes false for sample periods and
                            // true for reset periods instead.
                            boolean timedCounter = false;
                            if( deviceType == 513 ) {
                                timedCounter = false;
                            }
                            // Localized prefix for error items. Each item reads section, group
                            // name and field name, followed by the rejected text in quotes.
                            String logicalSensor = bundle.getString("admin_sml_alerts_logical_sensors");

                            short newResetValue = 0;
                            int newSampleValue = 0;
                            int newThresholdValue = 0;

                            // Only NumberFormatException produces an error item. Any other
                            // exception from a setter is swallowed by the empty handler, and that
                            // field simply keeps its old value.
                            try {
                                if( request.getParameter("threshold_"+formPrefix) != null ) {
                                    newThresholdValue = Integer.parseInt(request.getParameter("threshold_"+formPrefix));
                                    // collection.apply further down runs only when no error item
                                    // exists. A post with one bad field is therefore not applied,
                                    // even though the valid fields were already set on the
                                    // objects.
                                    group.setThreshold(newThresholdValue);
                                }
                            } catch( NumberFormatException nfe ) {
                                // Non-numeric text adds a formatted list item that names the
                                // section, the group and the field, followed by the escaped raw
                                // input.
                                errorMessage += "<li>"+BundleFormatter.format(bundle.getString("exception_whole_number_required_pattern"),new String[]{ logicalSensor + " : " + groupName + " : " + bundle.getString("admin_sml_alerts_threshold") ,  "'"+StringUtil.escapeHtml(request.getParameter("threshold_"+formPrefix))+"'" });
                            } catch( Exception e ) {
                                //do nothing
                            }

                            try {
                                if( request.getParameter("sample_period_"+formPrefix) != null ) {
                                    newSampleValue = Integer.parseInt(request.getParameter("sample_period_"+formPrefix));
                                    // The value is parsed as an int and then narrowed to short, so
                                    // values above 32767 wrap around instead of failing. The
                                    // rendered select offers only 4 to 8, or 1 to 24 for type 513.
                                    group.setSamplePeriod( (short) newSampleValue , timedCounter );
                                }
                            } catch( NumberFormatException nfe ) {
                                errorMessage += "<li>"+BundleFormatter.format(bundle.getString("exception_whole_number_required_pattern"),new String[]{ logicalSensor + " : " + groupName + " : " + bundle.getString("admin_sml_alerts_sample_period") ,  "'"+StringUtil.escapeHtml(request.getParameter("sample_period_"+formPrefix))+"'" });
                            } catch( Exception e ) {
                                //do nothing
                            }

                            try {
                                if( request.getParameter("reset_period_"+formPrefix) != null ) {
                                    // Short.parseShort rejects values outside -32768 to 32767 with
                                    // NumberFormatException, which is reported like non-numeric
                                    // text.
                                    newResetValue = Short.parseShort(request.getParameter("reset_period_"+formPrefix));
                                    group.setResetPeriod( newResetValue , timedCounter );
                                 }
                            } catch( NumberFormatException nfe ) {
                                errorMessage += "<li>"+BundleFormatter.format(bundle.getString("exception_whole_number_required_pattern"),new String[]{ logicalSensor + " : " + groupName + " : " + bundle.getString("admin_sml_alerts_reset_period") ,  "'"+StringUtil.escapeHtml(request.getParameter("reset_period_"+formPrefix))+"'" });
                            } catch( Exception e ) {
                                //do nothing
                            }

                            /*** UPDATE CHILDREN **********************************************************/
                            for( int s=0; s<sensors.size(); s++ ) {
                                // Monitors of these types are cast to Threshold. A monitor of
                                // another class in such a group throws ClassCastException, which
                                // the outer handler reports for the whole case.
                                Threshold threshold = (Threshold)sensors.get(s);
                                String itemKey = deviceType+"_"+threshold.getInstanceId()+"";
                                String testIdValue = request.getParameter("id_"+itemKey);

                                // Only children whose rows were rendered, and therefore posted
                                // their id_ field, are updated.
                                if( testIdValue != null ) {

                                    /*** SPINNER VALUES *********************************************************/
                                    try {
                                        if( request.getParameter("threshold_"+itemKey) != null ) {
                                            // A null parameter leaves the child threshold
                                            // unchanged, just as for the group. The rendered input
                                            // allows seven characters.
                                            threshold.setThreshold(Integer.parseInt(request.getParameter("threshold_"+itemKey)));
                                        }
                                    } catch( NumberFormatException nfe ) {
                                        errorMessage += "<li>"+BundleFormatter.format(bundle.getString("exception_whole_number_required_pattern"),new String[]{ logicalSensor + " : " + groupName + " : " + bundle.getString("admin_sml_alerts_threshold") ,  "'"+(StringUtil.escapeHtml(request.getParameter("threshold_"+itemKey)))+"'" });
                                    } catch( Exception e ) {
                                        //do nothing
                                    }

                                    try {
                                        if( request.getParameter("sample_period_"+itemKey) != null ) {
                                            // Child sample periods go straight through
                                            // Short.parseShort, so out-of-range input is reported
                                            // as an error rather than wrapped.
                                            threshold.setSamplePeriod( Short.parseShort(request.getParameter("sample_period_"+itemKey)) , timedCounter );
                                        }
                                    } catch( NumberFormatException nfe ) {
                                        errorMessage += "<li>"+BundleFormatter.format(bundle.getString("exception_whole_number_required_pattern"),new String[]{ logicalSensor + " : " + groupName + " : " + bundle.getString("admin_sml_alerts_reset_period") ,  "'"+(StringUtil.escapeHtml(request.getParameter("sample_period_"+itemKey)))+"'" });
                                    } catch( Exception e ) {
                                        //do nothing
                                    }

                                    try {
                                        if( request.getParameter("reset_period_"+itemKey) != null ) {
                                            threshold.setResetPeriod( Short.parseShort(request.getParameter("reset_period_"+itemKey)) , timedCounter );
                                        }
                                    } catch( NumberFormatException nfe ) {
                                        errorMessage += "<li>"+BundleFormatter.format(bundle.getString("exception_whole_number_required_pattern"),new String[]{ logicalSensor + " : " + groupName + " : " + bundle.getString("admin_sml_alerts_reset_period") ,  "'"+(StringUtil.escapeHtml(request.getParameter("reset_period_"+itemKey)))+"'" });
                                    } catch( Exception e ) {
                                        //do nothing
                                    }
                                    /*** SPINNER VALUES *********************************************************/

                                    List levelUpdates = new ArrayList<String>();
                                    // Logical children carry only a warning mask; no critical
                                    // channels are read or set for them.
                                    levelUpdates.add(request.getParameter("warning_email_"+itemKey));
                                    levelUpdates.add(request.getParameter("warning_sms_"+itemKey));
                                    levelUpdates.add(request.getParameter("warning_smc_"+itemKey));
                                    levelUpdates.add(request.getParameter("warning_message_"+itemKey));
                                    levelUpdates.add(request.getParameter("warning_snmp_"+itemKey));
                                    levelUpdates.add(request.getParameter("warning_event_log_"+itemKey));
                                    levelUpdates.add(request.getParameter("warning_empty_"+itemKey));
                                    levelUpdates.add(request.getParameter("warning_no_monitoring_"+itemKey));
                                    threshold.setWarningAlerts( listToBitmask(levelUpdates) );
                                }
                            }
                            /*** UPDATE CHILDREN **********************************************************/
                        } catch( NumberFormatException nfe ) {
                            // Reached only when a NumberFormatException escapes the inner
                            // handlers. It adds a generic item built from the reset-period label.
                            errorMessage += "<li>"+BundleFormatter.format(bundle.getString("exception_whole_number_required_pattern"),new String[]{ bundle.getString("admin_sml_alerts_reset_period") });
                            nfe.printStackTrace();
                        } catch( Exception e ) {
                            // Other failures, such as a failed cast, replace errorMessage with the
                            // exception's message, which discards items gathered so far.
                            errorMessage = e.getMessage();
                            e.printStackTrace();
                        }
                        break;
                    /*** LOGICAL SENSORS ***/
                    case( 1024 ):
                    case( 2048 ):
                        try {
                            // Types 1024 and 2048 follow the same steps as the timed types. The
                            // difference is the fixed flags passed to the period setters.
                            String logicalSensors = bundle.getString("admin_sml_alerts_logical_sensors");

                            int newThresholdValue = 0;
                            int newSampleValue = 0;
                            short newResetValue = 0;
                            
                            try {
                                if( request.getParameter("threshold_"+formPrefix) != null ) {
                                    newThresholdValue = Integer.parseInt(request.getParameter("threshold_"+formPrefix));
                                    group.setThreshold(newThresholdValue);
                                }
                            } catch( NumberFormatException nfe ) {
                                errorMessage += "<li>"+BundleFormatter.format(bundle.getString("exception_whole_number_required_pattern"),new String[]{ logicalSensors + " : " + groupName + " : " + bundle.getString("admin_sml_alerts_threshold") ,  "'"+StringUtil.escapeHtml(request.getParameter("threshold_"+formPrefix))+"'" });
                            } catch( Exception e ) {
                                //do nothing
                            }

                            try {
                                if( request.getParameter("sample_period_"+formPrefix) != null ) {
                                    newSampleValue = Integer.parseInt(request.getParameter("sample_period_"+formPrefix));
                                    // The group sample period is narrowed to short here as well,
                                    // and false is passed as the flag.
                                    group.setSamplePeriod((short) newSampleValue, false);
                                }
                            } catch( NumberFormatException nfe ) {
                                errorMessage += "<li>"+BundleFormatter.format(bundle.getString("exception_whole_number_required_pattern"),new String[]{ logicalSensors + " : " + groupName + " : " + bundle.getString("admin_sml_alerts_sample_period") ,  "'"+StringUtil.escapeHtml(request.getParameter("sample_period_"+formPrefix))+"'" });
                            } catch( Exception e ) {
                                //do nothing
                            }

                            try {
                                if( request.getParameter("reset_period_"+formPrefix) != null ) {
                                    newResetValue = Short.parseShort(request.getParameter("reset_period_"+formPrefix));
                                    // true is passed here and for the child reset below. The
                                    // rendering code reads fixed disks with getResetPeriod(true),
                                    // so both sides use the same flag.
                                    group.setResetPeriod( newResetValue , true );
                                }
                            } catch( NumberFormatException nfe ) {
                                errorMessage += "<li>"+BundleFormatter.format(bundle.getString("exception_whole_number_required_pattern"),new String[]{ logicalSensors + " : " + groupName + " : " + bundle.getString("admin_sml_alerts_reset_period") ,  "'"+StringUtil.escapeHtml(request.getParameter("reset_period_"+formPrefix))+"'" });
                            } catch( Exception e ) {
                                //do nothing
                            }


                            for( int s=0; s<sensors.size(); s++ ) {
                                // Monitors are handled through the Monitor type here, so FixedDisk
                                // and AlarmItem entries share one path.
                                Monitor monitor = (Monitor)sensors.get(s);
                                String itemKey = deviceType+"_"+monitor.getInstanceId()+"";
                                String testIdValue = request.getParameter("id_"+itemKey);

                                if( testIdValue != null ) {

                                    /*** SPINNER VALUES *********************************************************/
                                    try {
                                        if( request.getParameter("threshold_"+itemKey) != null ) {
                                            monitor.setThreshold(Integer.parseInt(request.getParameter("threshold_"+itemKey)));
                                        }
                                    } catch( NumberFormatException nfe ) {
                                        errorMessage += "<li>"+BundleFormatter.format(bundle.getString("exception_whole_number_required_pattern"),new String[]{ logicalSensors + " : " + groupName + " : " + bundle.getString("admin_sml_alerts_threshold") ,  "'"+StringUtil.escapeHtml(request.getParameter("threshold_"+itemKey))+"'" });
                                    } catch( Exception e ) {
                                        //do nothing
                                    }

                                    try {
                                        if( request.getParameter("sample_period_"+itemKey) != null ) {
                                            monitor.setSamplePeriod( Short.parseShort(request.getParameter("sample_period_"+itemKey)), false );
                                        }
                                    } catch( NumberFormatException nfe ) {
                                        errorMessage += "<li>"+BundleFormatter.format(bundle.getString("exception_whole_number_required_pattern"),new String[]{ logicalSensors + " : " + groupName + " : " + bundle.getString("admin_sml_alerts_reset_period") ,  "'"+StringUtil.escapeHtml(request.getParameter("sample_period_"+itemKey))+"'" });
                                    } catch( Exception e ) {
                                        //do nothing
                                    }

                                    try {
                                        if( request.getParameter("reset_period_"+itemKey) != null ) {
                                            monitor.setResetPeriod( Short.parseShort(request.getParameter("reset_period_"+itemKey)) , true );
                                        }
                                    } catch( NumberFormatException nfe ) {
                                        errorMessage += "<li>"+BundleFormatter.format(bundle.getString("exception_whole_number_required_pattern"),new String[]{ logicalSensors + " : " + groupName + " : " + bundle.getString("admin_sml_alerts_reset_period") ,  "'"+StringUtil.escapeHtml(request.getParameter("reset_period_"+itemKey))+"'" });
                                    } catch( Exception e ) {
                                        //do nothing
                                    }
                                    /*** SPINNER VALUES *********************************************************/

                                    List levelUpdates = new ArrayList<String>();
                                    levelUpdates.add(request.getParameter("warning_email_"+itemKey));
                                    levelUpdates.add(request.getParameter("warning_sms_"+itemKey));
                                    levelUpdates.add(request.getParameter("warning_smc_"+itemKey));
                                    levelUpdates.add(request.getParameter("warning_message_"+itemKey));
                                    levelUpdates.add(request.getParameter("warning_snmp_"+itemKey));
                                    levelUpdates.add(request.getParameter("warning_event_log_"+itemKey));
                                    levelUpdates.add(request.getParameter("warning_empty_"+itemKey));
                                    levelUpdates.add(request.getParameter("warning_no_monitoring_"+itemKey));
                                    try {
                                        // A failure while setting the mask is caught for each
                                        // monitor and reported with the group name, so the
                                        // remaining monitors are still processed.
                                        monitor.setWarningAlerts( listToBitmask(levelUpdates) );
                                    } catch( Exception e ) {
                                        errorMessage += "<li>"+StringUtil.escapeHtml(group.getName())+": "+bundle.getString("admin_sml_alerts_set_warning")+": "+ e.getMessage();
                                        e.printStackTrace();
                                    }

                                }
                            }
                        } catch( NumberFormatException nfe ) {
                            errorMessage += "<li>"+BundleFormatter.format(bundle.getString("exception_whole_number_required_pattern"),new String[]{ bundle.getString("admin_sml_alerts_reset_period") });
                            nfe.printStackTrace();
                        } catch( Exception e ) {
                            // As above, any other failure replaces errorMessage with the
                            // exception's message.
                            errorMessage = e.getMessage();
                            e.printStackTrace();
                        }
                        break;
                    /*** LOGICAL SENSORS ***/

                    /*** DISKSPACE ***/
                    case( 1280 ):
                        for( int s=0; s<sensors.size(); s++ ) {
                            // Type 1280 monitors are cast to ScsiDisk and get only their warning
                            // mask. Their rows render no threshold or interval inputs to read.
                            ScsiDisk sensor = (ScsiDisk)sensors.get(s);
                            String itemKey = deviceType+"_"+sensor.getInstanceId()+"";
                            String testId = request.getParameter("id_"+itemKey);

                            if( testId != null ) {
                                List levelUpdates = new ArrayList<String>();
                                levelUpdates.add(request.getParameter("warning_email_"+itemKey));
                                levelUpdates.add(request.getParameter("warning_sms_"+itemKey));
                                levelUpdates.add(request.getParameter("warning_smc_"+itemKey));
                                levelUpdates.add(request.getParameter("warning_message_"+itemKey));
                                levelUpdates.add(request.getParameter("warning_snmp_"+itemKey));
                                levelUpdates.add(request.getParameter("warning_event_log_"+itemKey));
                                levelUpdates.add(request.getParameter("warning_empty_"+itemKey));
                                levelUpdates.add(request.getParameter("warning_no_monitoring_"+itemKey));
                                sensor.setWarningAlerts( listToBitmask(levelUpdates) );

                            }
                        }
                        break;
                    /*** DISKSPACE ***/
                    /*** NETWORK ***/
                    case( 1792 ):
                        for( int s=0; s<sensors.size(); s++ ) {
                            // Type 1792 monitors are cast to NetworkAdapter and likewise get only
                            // the warning mask.
                            NetworkAdapter sensor = (NetworkAdapter)sensors.get(s);
                            String itemKey = deviceType+"_"+sensor.getInstanceId()+"";
                            String testId = request.getParameter("id_"+itemKey);

                            if( testId != null ) {
                                List levelUpdates = new ArrayList<String>();
                                levelUpdates.add(request.getParameter("warning_email_"+itemKey));
                                levelUpdates.add(request.getParameter("warning_sms_"+itemKey));
                                levelUpdates.add(request.getParameter("warning_smc_"+itemKey));
                                levelUpdates.add(request.getParameter("warning_message_"+itemKey));
                                levelUpdates.add(request.getParameter("warning_snmp_"+itemKey));
                                levelUpdates.add(request.getParameter("warning_event_log_"+itemKey));
                                levelUpdates.add(request.getParameter("warning_empty_"+itemKey));
                                levelUpdates.add(request.getParameter("warning_no_monitoring_"+itemKey));
                                sensor.setWarningAlerts( listToBitmask(levelUpdates) );

                            }
                        }
                        break;
                    /*** NETWORK ***/
                    default:
                        // Types not listed keep their monitors as they were. Their group masks
                        // were already set above.
                        break;
                }

            }

            // Both fields are trimmed before the checks, and the parameters must be present in an
            // apply post for trim to work. An empty value skips validation. A non-empty invalid
            // address adds an error item that blocks apply and save.
            String emailAddress = request.getParameter("email").trim();
            String sendersEmailAddress = request.getParameter("sendersEmail").trim();

            /*** EMAIL ADDRESS ***/
            if( emailAddress != null && !"".equals(emailAddress) ) {
                // StringUtil.isValidEmail decides the format. The rejected address is escaped
                // before it goes into the message.
                if( !StringUtil.isValidEmail(emailAddress) ) {
                    errorMessage += "<li>"+BundleFormatter.format(bundle.getString("exception_invalid_email_format_pattern"),new String[]{ bundle.getString("admin_sml_alerts_email_address") , StringUtil.escapeHtml(emailAddress) });
                }

            }
            /*** SENDERS EMAIL ADDRESS ***/
            if( sendersEmailAddress != null && !"".equals(sendersEmailAddress) ) {
                if( !StringUtil.isValidEmail(sendersEmailAddress) ) {
                    errorMessage += "<li>"+BundleFormatter.format(bundle.getString("exception_invalid_email_format_pattern"),new String[]{ bundle.getString("admin_sml_alerts_sneders_email_address") , StringUtil.escapeHtml(sendersEmailAddress) });
                }
                
            }

            // Apply and save run only when parsing and validation produced no error item.
            // Otherwise the page shows the collected items.
            if( "".equals(errorMessage) ) {
                
                try {
                    // Collection apply and settings save are attempted separately, so a failed
                    // apply does not stop the notification settings from being saved.
                    collection.apply();
                } catch ( Exception e ) {
                    errorMessage += "<li>"+bundle.getString("admin_sml_alerts_process_set_request")+": "+ e.getMessage();
                    e.printStackTrace();
                }                        
                
                try {
                    // The raw parameters are read again here, with the same trimming. If the
                    // settings object could not be created earlier, the first setter throws
                    // NullPointerException, and this catch reports it as a notification error.
                    myServerSettings.setEmailTo(request.getParameter("email").trim());
                    myServerSettings.setUsername(request.getParameter("sendersUsername").trim());
                    myServerSettings.setEmailFrom(request.getParameter("sendersEmail").trim());
                    myServerSettings.setPassword(request.getParameter("sendersPassword").trim());
                    myServerSettings.setSmtp(request.getParameter("smtp").trim());
                    // sms, popup and SNMP destination are written only in full-access mode. In
                    // local mode those inputs are rendered disabled, so they are not part of the
                    // post.
                    if(allowFullAccess)  {
                        myServerSettings.setSms(request.getParameter("sms").trim());
                        myServerSettings.setPopup(request.getParameter("networkMachine").trim());
                        myServerSettings.setSnmpTrapDest(request.getParameter("snmp").trim());
                    }
                    myServerSettings.save();
                } catch ( Exception e ) {
                    errorMessage += "<li>Notifications "+bundle.getString("admin_sml_alerts_process_set_request")+": "+ e.getMessage();
                    e.printStackTrace();
                }
            }

        }
    }
    /**** FORM SUBMITTED **********************************************************/

    if( !unreachableServer && !noManagedSystemFound && !cannotConnectToServer ) {
        // The collections are built after the submission branch, so any apply or delete has
        // already run when they are loaded. They stay null when a failure flag is set, and the
        // only body that reads them is written when no flag is set.
        physicalCollections = new ResourceCollection(serverIp, physicalDeviceTypes);
        logicalCollections = new ResourceCollection(serverIp, logicalDeviceTypes);
    }

    /**** NOTIFICATION SETTINGS ****/
    String email = "";
    // When no usable system exists, every field stays an empty string, and the escaping calls in
    // the form receive these defaults.
    String sms = "";
    String smc = "";
    String networkMachine = "";
    String snmp = "";
    String sendersUsername= "";
    String sendersEmail = "";
    String sendersPassword = "";
    String smtp = "";

    if( !unreachableServer && !noManagedSystemFound && !cannotConnectToServer ) {
        email = myServerSettings.getEmail();
        sms = myServerSettings.getSms();
        networkMachine = myServerSettings.getPopup();
        smc = myServerSettings.getSmc();
        sendersUsername = myServerSettings.getUsername();
        sendersEmail = myServerSettings.getEmailFrom();
        sendersPassword = myServerSettings.getPassword();
        smtp = myServerSettings.getSmtp();
        // getSnmpTrap is read here, while the apply branch writes through setSnmpTrapDest. Both
        // refer to the input named snmp.
        snmp = myServerSettings.getSnmpTrap();
    }
    /**** NOTIFICATION SETTINGS ****/


    int warningsLength = 8;
    // Widths the binary mask strings are padded to. With eight characters, charAt(0) is the
    // highest bit, no_monitoring, and charAt(7) is bit 0, email. With six critical characters,
    // charAt(0) is event_log and charAt(5) is email.
    int criticalAlertLength = 6;    
    // Column spans used by the generated rows and headers. Changing one requires changing the
    // matching header colspans and separator rows as well.
    int sensorValueSpan = 6;
    int sensorLabelSpan = 18;
    int sensorLabelSpanNoUnit = 16;
    
    // Stays null until the normal body fills it, and only that body reads it.
    StringBuffer physicalSensorResources = null;


    //displays our page
    out.write("\r\n\r\n\r\n");
    out.write("<html>\r\n");
    out.write("<head>\r\n    ");
    out.write("<meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\">\r\n\t");
    out.write("<title>");
    out.print(bundle.getDisplayString("admin_sml_alerts_title"));
    out.write("</title>\r\n    ");
    out.write("<link rel=\"stylesheet\" type=\"text/css\" href=\"");
    out.print(contextPath);
    out.write("/");
    // Both stylesheet names come from the bundle, so each locale can name its own CSS files.
    out.print(bundle.getString("admin_css_file"));
    out.write("\">\r\n    ");
    out.write("<link rel=\"stylesheet\" type=\"text/css\" href=\"");
    out.print(contextPath);
    out.write("/");
    out.print(bundle.getString("admin_custom_css_file"));
    out.write("\">\r\n    ");
    out.write("<script src='");
    out.print(contextPath);
    out.write("/scripts/tabs.js'>");
    out.write("</script>\r\n    ");
    out.write("<script src='");
    out.print(contextPath);
    out.write("/scripts/common.js'>");
    out.write("</script>\r\n    ");
    out.write("<script src='");
    out.print(contextPath);
    out.write("/scripts/session.js'>");
    out.write("</script>\r\n    ");
    // The script sets up a single tab. It also defines the helpers that the generated rows call:
    // toggleRows, toggleCheckboxes, propogateChanges, propogateChangesNoAlerts and deleteResource.
    out.write("<script>\r\n    var initialTabId = 0;\r\n    var tabPrefix = \"tab_\";\r\n    var contentPrefix = \"content_\";\r\n    var tabCount = 1;\r\n    ");

    // In local mode, checkboxes, selects and the threshold and interval inputs are disabled on
    // load. Browsers leave disabled controls out of a post, so checked boxes and selects first get
    // a hidden input with the same name and value. Text inputs are only disabled, so their fields
    // are missing and the apply code keeps those values.
    if(!allowFullAccess)  {

    // attachEvent is tried first and addEventListener otherwise, so one of the two registers
    // disableFields for the load event.
    out.write("\r\n    if( window.attachEvent) {\r\n            window.attachEvent('onload',disableFields);\r\n        } else if(window.addEventListener) {\r\n            window.addEventListener('load', disableFields, false);\r\n        }\r\n        function disableFields() {\r\n            var allForms = document.forms;\r\n            for( var f=0; f");
    out.write("<allForms.length; f++ ) {\r\n                var oForm = document.forms[f];\r\n                var theseElements = oForm.elements;\r\n                for( var e=0; e");
    out.write("<theseElements.length; e++ ) {\r\n                    var oElement = oForm.elements[e];\r\n                    //alert(\"[\" + oForm.name + \"] \" + oElement.name + \"(\" + oElement.type + \") = \" + oElement.value);\r\n                    if( oElement.type == \"checkbox\" || oElement.type == \"select-one\" ||\r\n                        oElement.name.indexOf(\"sample_period_\") > -1 ||\r\n                        oElement.name.indexOf(\"lower_critical_\") > -1 ||\r\n                        oElement.name.indexOf(\"lower_warning_\") > -1 ||\r\n                        oElement.name.indexOf(\"upper_warning_\") > -1 ||\r\n                        oElement.name.indexOf(\"upper_critical_\") > -1 ||\r\n                        oElement.name.indexOf(\"threshold_\") > -1 ||\r\n                        oElement.name.indexOf(\"reset_period_\") > -1) {\r\n                            var newHiddenInput = document.createElement(\"input\");\r\n                            newHiddenInput.setAttribute(\"type\", \"hidden\");\r\n                            newHiddenInput.setAttribute(\"name\", oElement.name);\r\n");
    out.write("\r\n                        if( oElement.type == \"checkbox\" && oElement.checked == true ) {\r\n                            newHiddenInput.setAttribute(\"value\", oElement.value);\r\n                            oForm.appendChild(newHiddenInput);\r\n                        } else if( oElement.type == \"select-one\" ) {\r\n                            newHiddenInput.setAttribute(\"value\", oElement.options[oElement.selectedIndex].value);\r\n                            oForm.appendChild(newHiddenInput);\r\n                        }\r\n                        oElement.disabled = true;\r\n                    }\r\n                }\r\n            }\r\n        }\r\n\t");

    }

    // toggleRows flips every row in the table with id sam whose id contains row_, the type and an
    // underscore. The trailing underscore keeps type 1 from matching rows such as row_1024_5,
    // because the character after the 1 there is 0.
    out.write("\r\n    function toggleRows( rowSuffix, groupArrowId ) {\r\n        var targetTable = document.getElementById(\"sam\");\r\n        var tableRows = targetTable.rows;\r\n        //alert(tableRows.length);\r\n        /**/\r\n        for( var r=0; r");
    // The master helpers drop the last six characters, the word master, from the clicked name.
    // warning_email_9_master gives warning_email_9_, which every sensor box of that type contains,
    // for example warning_email_9_12.
    out.write("<tableRows.length; r++ ) {\r\n            row = tableRows[r];\r\n            //alert(row.id);\r\n            if( row.id != \"\" && row.id.indexOf(\"row_\" + rowSuffix + \"_\") > -1 ) {\r\n                if( row.style.display == 'none' ) {\r\n                    row.style.display = '';\r\n                } else {\r\n                    row.style.display = 'none';\r\n                }\r\n            }\r\n        }\r\n        //alert(groupArrowId);\r\n        changeArrowAlerts( groupArrowId );\r\n    }\r\n\r\n    function toggleCheckboxes( formEle ) {\r\n        var frmObj = formEle.form;\r\n        var selectedName = formEle.name;\r\n        var prefix = selectedName.substring(0,selectedName.length-6); //remove \"master\"\r\n        var checkedState = formEle.checked;\r\n        var element = null;\r\n        for( var e=0; e");
    out.write("<frmObj.length; e++ ) {\r\n            element = frmObj[e];\r\n            if( element.type.toLowerCase() == \"checkbox\" && element.name.indexOf(prefix) > -1 ) {\r\n                element.checked = checkedState;\r\n                //alert( element.name + \" - '\" + prefix + \"' - \" + (element.name.indexOf(prefix)));\r\n            }\r\n        }\r\n    }\r\n\r\n    function propogateChanges( formEle ) {\r\n        var frmObj = formEle.form;\r\n        var selectedName = formEle.name;\r\n        var prefix = selectedName.substring(0,selectedName.length-6); //remove \"master\"\r\n        var eleType = formEle.type;\r\n        var eleValue = formEle.value;\r\n        var checkedState = formEle.checked;\r\n        var element = null;\r\n        for( var e=0; e");
    // propogateChangesNoAlerts cuts a type token from the end of the name. For
    // warning_no_monitoring_9_master with offsets 9 and 6 it yields _9_. When the box is checked,
    // it disables every input of the clicked type containing that token, except the no-monitoring
    // boxes. Unchecking sets disabled to an empty string, which enables them again.
    out.write("<frmObj.length; e++ ) {\r\n            element = frmObj[e];\r\n            if( element.type.toLowerCase() == eleType && element.name.indexOf(prefix) > -1 ) {\r\n                element.checked = checkedState;\r\n                element.value = eleValue;\r\n                //alert( element.name + \" - '\" + prefix + \"' - \" + (element.name.indexOf(prefix))+ \" - \" + checkedState);\r\n            }\r\n        }\r\n    }\r\n    \r\n    function propogateChangesNoAlerts( formEle, begginingNumOffset, endNumOffset ) {\r\n        var frmObj = formEle.form;\r\n        var selectedName = formEle.name;\r\n        var prefix = selectedName.substring(selectedName.length-begginingNumOffset,selectedName.length-endNumOffset);\r\n        var eleType = formEle.type;\r\n        var eleValue = formEle.value;\r\n\t\tvar checkedState = \"\";\r\n\t\tvar disabledstate = \"\";\r\n\t\tif(formEle.checked == true)\r\n\t\t{\r\n\t\t\tdisabledstate= \"true\";\r\n\t\t}\r\n        \t\r\n        var element = null;\r\n        for( var e=0; e");
    // deleteResource asks for confirmation, puts the delete label and both ids into the hidden
    // fields, and calls submit. A script submit bypasses the onSubmit handler that returns false.
    out.write("<frmObj.length; e++ ) {\r\n            element = frmObj[e];\r\n            if( (element.type.toLowerCase() == eleType && element.name.indexOf(prefix) > -1 && element.name.indexOf(\"warning_no_monitoring_\") == -1)) {\r\n                element.value = eleValue;\r\n                element.disabled = disabledstate;\r\n                if (disabledstate)\r\n                {\r\n                \telement.checked = checkedState;\t\r\n                }\r\n                //alert( element.name + \" - '\" + prefix + \"' - \" + (element.name.indexOf(prefix))+ \"-\" + disabledstate);\r\n            }\r\n\r\n        }\r\n    }\r\n    \t\t\t\t\r\n    function alertTab( formObj) {\r\n        var btnApply = document.getElementById(\"btnApply\");\r\n        btnApply.tabIndex = formObj.length-2;\r\n        alert(btnApply.tabIndex);\r\n    }\r\n\r\n    function deleteResource(typeId, instanceId, description) {\r\n        var formObj = document.forms['samForm'];\r\n        if( confirm( \"");
    // The confirmation text is placed raw inside a double-quoted script string. The bundle entry
    // must therefore contain no double quote or line break.
    out.print(bundle.getString("admin_sml_alerts_delete_confirmation"));
    out.write("\\n'\" + description + \"'\" ) ) {\r\n            formObj.realAction.value = \"");
    // This label is the action code that the server compares with btn_delete_sm_system.
    out.print(btn_delete_sm_system);
    out.write("\";\r\n            formObj.deleteTypeId.value = typeId;\r\n            formObj.deleteResourceId.value = instanceId;\r\n            formObj.submit();\r\n        }\r\n    }\r\n    ");
    out.write("</script>\r\n\r\n");
    out.write("</head>\r\n");

    //if they're server isn't reachable.
    if( unreachableServer ) {

    // Unreachable agent: only a localized message is shown. The health text inside it is styled by
    // the health number, which is -1 when no health was read.
    out.write("\r\n\r\n");
    out.write("<body class='alerts' onLoad='updateSessionInfo();'>\r\n\r\n\r\n");
    out.print(BundleFormatter.format(bundle.getDisplayString("exception_unreachable_agent_pattern"),new String[]{ "<span style='font-weight: bold;' class='health"+healthStatus+"'>"+healthDescription+"</span>" }));
    out.write("\r\n\r\n");

    } else if( noManagedSystemFound ) {

    // No matching system: a header with the name and address comes first, then the not-found
    // message. When serverName is empty, only the address is shown.
    out.write("\r\n\r\n");
    out.write("<body class='alerts' onLoad='updateSessionInfo();'>\r\n\r\n");
    out.write("<div class='header' style='text-align:center;'>");
    out.print(bundle.getDisplayString("admin_sml_alerts_title"));
    out.write(" : ");
    out.print(StringUtil.escapeHtml( !serverName.equals("") ? serverName+" ("+serverIp+")" : serverIp ));
    out.write("</div>");
    out.write("<br>");
    out.write("<br>\r\n\r\n");
    out.print(bundle.getDisplayString("exception_managed_system_not_found"));
    out.write("\r\n\r\n");

    } else if( cannotConnectToServer ) {

    // Central service not reachable: only the title and the message are written, because no system
    // details were fetched.
    out.write("\r\n\r\n");
    out.write("<body class='alerts' onLoad='updateSessionInfo();'>\r\n\r\n");
    out.write("<div class='header' style='text-align:center;'>");
    out.print(bundle.getDisplayString("admin_sml_alerts_title"));
    out.write("</div>");
    out.write("<br>");
    out.write("<br>\r\n\r\n");
    out.print(bundle.getDisplayString("exception_cannot_connect_to_smc"));
    out.write("\r\n\r\n");

    } else {

    out.write("\r\n\r\n");
    // The normal body also calls init on load, which the three failure bodies do not do.
    out.write("<body onLoad=\"updateSessionInfo(), init();\" class='alerts'>\r\n\r\n");
    out.write("<div class='header' style='text-align:center;'>");
    out.print(bundle.getDisplayString("admin_sml_alerts_title"));
    out.write(" : ");
    out.print(StringUtil.escapeHtml( !serverName.equals("") ? serverName+" ("+serverIp+")" : serverIp ));
    out.write("</div>");
    out.write("<br>");
    out.write("<br>\r\n");
    out.write("<table border=\"0\" cellpadding=\"0\" cellspacing=\"0\" width=\"100%\">\r\n");
    out.write("<tr>\r\n    ");
    out.write("<td colspan=\"3\">\r\n    ");
    out.write("<table border=\"0\" cellpadding=\"0\" cellspacing=\"0\" width=\"100%\">\r\n    ");
    out.write("<tr valign=\"bottom\">\r\n        ");
    out.write("<td width=\"10\">");
    out.write("<div class=\"tabPadding\">&nbsp;");
    out.write("</div>");
    out.write("</td>\r\n        ");
    out.write("<td>\r\n            ");
    // The single tab uses id tab_0, which matches tabPrefix and initialTabId in the script. Its
    // content sits in content_0 below.
    out.write("<div class='tabDown' id=\"tab_0\">");
    out.write("<img src=\"");
    out.print(contextPath);
    out.write("/images/icons/alert.gif\" border=\"0\" height=\"16\" width=\"16\" align=\"absmiddle\">\r\n            &nbsp;");
    out.write("<a href=\"javascript:selectTab(0);\">");
    out.print(bundle.getString("admin_sml_alerts_tab"));
    out.write("</a>\r\n            ");
    out.write("</div>\r\n        ");
    out.write("</td>\r\n        ");
    out.write("<td width=\"100%\">");
    out.write("<div class=\"tabPadding\">&nbsp;");
    out.write("</div>");
    out.write("</td>\r\n    ");
    out.write("</tr>\r\n    ");
    out.write("</table>\r\n    ");
    out.write("</td>\r\n");
    out.write("</tr>\r\n");
    out.write("<tr>\r\n    ");
    out.write("<td class=\"vertLine\">");
    out.write("<img src=\"");
    out.print(contextPath);
    out.write("/images/clear.gif\">");
    out.write("</td>\r\n    ");
    out.write("<td bgcolor=\"white\" width=\"100%\">\r\n        ");
    out.write("<div class='contentContainer'>");
    out.write("<br>\r\n        ");
    out.write("<div id=\"content_0\" class=\"content\">\r\n\r\n        ");
    out.write("<div class='errorMsg'>");
    // Error items appear above the form. After an apply they list every field that stopped the
    // apply and save.
    out.print(( !errorMessage.equals("") ? error_occurred+errorMessage : "" ));
    out.write("</div>\r\n        ");
    out.write("<form name=\"samForm\" action=\"");
    // The action is the escaped current URL, so a post returns here with the same guid. Because
    // onSubmit returns false, the form is sent only through script calls such as the submit in
    // deleteResource.
    out.print(StringUtil.escapeHtml(thisPage));
    out.write("\" method=\"post\" onSubmit=\"return false;\">\r\n        ");
    // Hidden fields filled by script: realAction selects the server action, and the other two
    // identify the resource to delete.
    out.write("<input type='hidden' name='realAction' value=''>\r\n        ");
    out.write("<input type='hidden' name='deleteTypeId' value=''>\r\n        ");
    out.write("<input type='hidden' name='deleteResourceId' value=''>\r\n        ");
    // The id sam is the table that toggleRows searches for row ids.
    out.write("<table border=\"0\" cellpadding=\"1\" cellspacing=\"0\" width=\"700\" id=\"sam\">\r\n\r\n");


    // Rows are buffered first because the section header is written only when at least one
    // physical sensor exists, and that is known only after this loop.
    physicalSensorResources = new StringBuffer();
    int totalPhysicalSensors = 0;
    try {
            
        // physicalCollections is non-null here, because this body is written only when no failure
        // flag is set.
        ArrayList groups = physicalCollections.getMonitorGroups();
        // Only the first group of each type gets a label row. Later groups of the same type add
        // their sensor rows under that label without one of their own.
        int prevGroupType = -1;

        for( int g=0; g<groups.size(); g++ ) {
            MonitorGroup group = (MonitorGroup)groups.get(g);

            ArrayList sensors = group.getMonitors();
            String groupName = group.getName();
            String formPrefix = group.getType()+"_master";

            // groups of type 9 and 5 get no critical alert columns
            boolean showCriticalAlerts = 9 != group.getType() && 5 != group.getType();
            if( sensors.size() > 0 ) {
                                
                /**** GROUP LABEL **********************************************************************/
                if( group.getType() != prevGroupType ) {
                
                    if( -1 != prevGroupType ) {
                        // A separator row precedes every label except the first one.
                        physicalSensorResources.append("<tr><td></td><td colspan='"+sensorLabelSpan+"' class='vertLine2'></td>"+
                                "</tr>\n");
                    }

                    prevGroupType = group.getType();

                    // Masks become fixed-width binary text. A warning mask of 5 reads as 00000101
                    // once padded with zeros, which checks the email box (charAt 7) and the smc
                    // box (charAt 5).
                    String warnings = StringUtil.padLeft(Integer.toBinaryString(group.getWarningAlerts()),warningsLength);
                    String criticalAlertsString = StringUtil.padLeft(Integer.toBinaryString(group.getCriticalAlerts()),criticalAlertLength);

                    // Group boxes call propogateChanges, so a click is copied to every sensor box
                    // of the type. When the no-monitoring character is not 0, all alert boxes are
                    // rendered disabled; disabled boxes are not posted, so a later apply stores 0
                    // for those channels.
                    physicalSensorResources.append("<tr class='alignTop'>"+
                                                        "<td class='samGroupLabel' colspan='6'><a href='javascript:toggleRows(\""+group.getType()+"\", \"arrow_"+formPrefix+"\");' class='samGroupLabel health"+group.getHealth()+"'><img src='"+contextPath+"/images/icons/misc/arrow_right_"+group.getHealth()+".gif' border='0' id='arrow_"+formPrefix+"'><img src='"+contextPath+"/images/icons/resources/resource_"+group.getType()+".gif' width='20' height='20' border='0' align='absmiddle'>&nbsp;"+StringUtil.escapeHtml(groupName)+"</a></td>"+ 
                                                        "<td class='samAlertsNoCheck alignCenter'><input type='checkbox' onClick='propogateChanges(this); propogateChangesNoAlerts(this,9,6);' name='"+"warning_no_monitoring_"+formPrefix+"' "+(((warnings.length() > 0 && ((warnings.charAt(0) != '0')))?"checked":""))+"></td>"+
                                                        "<td class='samAlertsWarning alignCenter'><input type='checkbox' onClick='propogateChanges(this);' name='"+"warning_email_"+formPrefix+"' "+((warnings.length() > 0 && (warnings.charAt(0) == '0')) ? (((warnings.length() > 7 && warnings.charAt(7) != '0'))?"checked":"") : "disabled='true' " )+"></td>"+
                                                        "<td class='samAlertsWarning alignCenter'><input type='checkbox' onClick='propogateChanges(this);' name='"+"warning_sms_"+formPrefix+"' "+((warnings.length() > 0 && (warnings.charAt(0) == '0')) ? (((warnings.length() > 6 && warnings.charAt(6) != '0'))?"checked":"") : "disabled='true' " )+"></td>"+
                                                        "<td class='samAlertsWarning alignCenter'><input type='checkbox' onClick='propogateChanges(this);' name='"+"warning_smc_"+formPrefix+"' "+((warnings.length() > 0 && (warnings.charAt(0) == '0')) ? (((warnings.length() > 5 && warnings.charAt(5) != '0'))?"checked":"") : "disabled='true' " )+"></td>"+
                                                        "<td class='samAlertsWarning alignCenter'><input type='checkbox' onClick='propogateChanges(this);' name='"+"warning_message_"+formPrefix+"' "+((warnings.length() > 0 && (warnings.charAt(0) == '0')) ? (((warnings.length() > 4 && warnings.charAt(4) != '0'))?"checked":"") : "disabled='true' " )+"></td>"+
                                                        "<td class='samAlertsWarning alignCenter'><input type='checkbox' onClick='propogateChanges(this);' name='"+"warning_snmp_"+formPrefix+"' "+((warnings.length() > 0 && (warnings.charAt(0) == '0')) ? (((warnings.length() > 3 && warnings.charAt(3) != '0'))?"checked":"") : "disabled='true' " )+"></td>"+
                                                        "<td class='samAlertsWarning alignCenter'><input type='checkbox' onClick='propogateChanges(this);' name='"+"warning_event_log_"+formPrefix+"' "+((warnings.length() > 0 && (warnings.charAt(0) == '0')) ? (((warnings.length() > 2 && warnings.charAt(2) != '0'))?"checked":"") : "disabled='true' " )+"></td>");
                    if( showCriticalAlerts ) {
                        // Critical boxes take their enabled state from the warning string's first
                        // character, the no-monitoring bit. Their checked state comes from the
                        // critical string, with event_log at charAt(0) through email at charAt(5).
                        physicalSensorResources.append("<td class='samAlertsCritical alignCenter'><input type='checkbox' onClick='propogateChanges(this);' name='"+"critical_email_"+formPrefix+"' "+((warnings.length() > 0 && (warnings.charAt(0) == '0'))  ? (((criticalAlertsString.length() > 5 && criticalAlertsString.charAt(5) != '0'))?"checked":"") : "disabled='true' " )+"></td>"+
                                                            "<td class='samAlertsCritical alignCenter'><input type='checkbox' onClick='propogateChanges(this);' name='"+"critical_sms_"+formPrefix+"' "+((warnings.length() > 0 && (warnings.charAt(0) == '0'))  ? (((criticalAlertsString.length() > 4 && criticalAlertsString.charAt(4) != '0'))?"checked":"") : "disabled='true' " )+"></td>"+
                                                            "<td class='samAlertsCritical alignCenter'><input type='checkbox' onClick='propogateChanges(this);' name='"+"critical_smc_"+formPrefix+"' "+((warnings.length() > 0 && (warnings.charAt(0) == '0'))  ? (((criticalAlertsString.length() > 3 && criticalAlertsString.charAt(3) != '0'))?"checked":"") : "disabled='true' " )+"></td>"+
                                                            "<td class='samAlertsCritical alignCenter'><input type='checkbox' onClick='propogateChanges(this);' name='"+"critical_message_"+formPrefix+"' "+((warnings.length() > 0 && (warnings.charAt(0) == '0'))  ? (((criticalAlertsString.length() > 2 && criticalAlertsString.charAt(2) != '0'))?"checked":"") : "disabled='true' " )+"></td>"+
                                                            "<td class='samAlertsCritical alignCenter'><input type='checkbox' onClick='propogateChanges(this);' name='"+"critical_snmp_"+formPrefix+"' "+((warnings.length() > 0 && (warnings.charAt(0) == '0'))  ? (((criticalAlertsString.length() > 1 && criticalAlertsString.charAt(1) != '0'))?"checked":"") : "disabled='true' " )+"></td>"+
                                                            "<td class='samAlertsCritical alignCenter'><input type='checkbox' onClick='propogateChanges(this);' name='"+"critical_event_log_"+formPrefix+"' "+((warnings.length() > 0 && (warnings.charAt(0) == '0'))  ? (((criticalAlertsString.length() > 0 && criticalAlertsString.charAt(0) != '0'))?"checked":"") : "disabled='true' " )+"></td>");
                    } else {
                        // Types without critical alerts get one spanning cell in place of the six
                        // boxes, which keeps the columns aligned.
                        physicalSensorResources.append("<td colspan='"+sensorValueSpan+"' class='samAlertsCritical'>");
                    }
                    physicalSensorResources.append("</tr>\n");
                }
                /**** GROUP LABEL **********************************************************************/

                // sensor rows, hidden until the group is expanded
                // property ids: 1 lower critical, 0 lower warning, 7 current, 3 upper warning, 4 upper critical
                for( int s=0; s<sensors.size(); s++ ) {
                    // Counted once for each rendered sensor. The physical header and the restore
                    // button appear only when the count ends above zero.
                    totalPhysicalSensors++;
                    Sensor sensor = (Sensor)sensors.get(s);
                    // itemKey links the row id used by toggleRows, the hidden id_ field and every
                    // input name read back on apply.
                    String itemKey = group.getType()+"_"+sensor.getInstanceId();

                    String displayLowerCriticalThreshold = "";
                    String displayLowerWarningThreshold = "";
                    String displayCurrent = "";
                    String displayUpperWarningThreshold = "";
                    String displayUpperCriticalThreshold = "";
                    
                    // Scaled thresholds are stored in thousandths and shown divided by 1000 to
                    // three places, so 1250 shows as 1.25. Door sensors display no thresholds, so
                    // no input is rendered and apply leaves them as they are.
                    if( sensor.getThresholdValue(1) != null ) {
                        if( sensor instanceof ScaledSensor ) {
                            displayLowerCriticalThreshold = NumberUtil.round(sensor.getThresholdValue(1).doubleValue()/1000,3)+"";
                        } else if( sensor instanceof DoorSensor ) {
                            //nothing to display
                        } else {
                            displayLowerCriticalThreshold = sensor.getThresholdValue(1).toString();
                        }
                    }
                    
                    if( sensor.getThresholdValue(0) != null ) {
                        if( sensor instanceof ScaledSensor ) {
                            displayLowerWarningThreshold = NumberUtil.round(sensor.getThresholdValue(0).doubleValue()/1000,3)+"";
                        } else if( sensor instanceof DoorSensor ) {
                            //nothing to display
                        } else {
                            displayLowerWarningThreshold = sensor.getThresholdValue(0).toString();
                        }
                    }

                    if( sensor.getThresholdValue(7) != null ) {
                        // The current reading is formatted by class. Scaled sensors get
                        // thousandths with a v suffix, fans get whole units, temperatures get a
                        // degree suffix, door and redundancy sensors get texts chosen by zero or
                        // non-zero, and any other class shows the raw double.
                        double currentVal = sensor.getThresholdValue(7).doubleValue();
                        if( sensor instanceof ScaledSensor ) {
                            displayCurrent = NumberUtil.round(currentVal/1000,3)+"v";
                        } else if( sensor instanceof FanSensor ) {
                            // The int cast truncates, so a reading of 1234.9 shows as 1234
                            // followed by the fan unit label.
                            displayCurrent = ((int) currentVal)+" "+bundle.getString("admin_unit_fan");
                        } else if( sensor instanceof TemperatureSensor ) {
                            displayCurrent = NumberUtil.round(currentVal,3)+"&deg;C";
                        } else if(sensor instanceof DoorSensor) {
                            // Only an exact 0 counts as closed; any other reading shows as open.
                            if (currentVal == 0)
                                 displayCurrent = " &nbsp; "+bundle.getString("admin_details_hardware_closed");
                                else displayCurrent = " &nbsp; "+bundle.getString("admin_details_hardware_open");
                        } else if(sensor instanceof RedundancySensor) {
                            if (currentVal == 0)
                                 displayCurrent = " &nbsp; "+bundle.getString("admin_details_hardware_redundancy_lost_no");
                                else displayCurrent = " &nbsp; "+bundle.getString("admin_details_hardware_redundancy_lost_yes");
                        } else {
                            displayCurrent = currentVal+"";
                        }
                    }

                    if( sensor.getThresholdValue(3) != null ) {
                        if( sensor instanceof ScaledSensor ) {
                            displayUpperWarningThreshold = NumberUtil.round(sensor.getThresholdValue(3).doubleValue()/1000,3)+"";
                        } else if( sensor instanceof DoorSensor ) {
                            //nothing to display
                        } else {
                            displayUpperWarningThreshold = sensor.getThresholdValue(3).toString();
                        }
                    }
                    
                    if( sensor.getThresholdValue(4) != null ) {
                        if( sensor instanceof ScaledSensor ) {
                            displayUpperCriticalThreshold = NumberUtil.round(sensor.getThresholdValue(4).doubleValue()/1000,3)+"";
                        } else if( sensor instanceof DoorSensor ) {
                            //nothing to display
                        } else {
                            displayUpperCriticalThreshold = sensor.getThresholdValue(4).toString();
                        }
                    }

                    String warnings = StringUtil.padLeft(Integer.toBinaryString(sensor.getWarningAlerts()),warningsLength);
                    // Same padding as for the group row, here applied to this sensor's own masks.
                    String criticalAlertsString = StringUtil.padLeft(Integer.toBinaryString(sensor.getCriticalAlerts()),criticalAlertLength);

                    /**** SENSOR LABEL *********************************/
                    physicalSensorResources.append("<tr id='row_"+itemKey+"' style='display: none;'>"+
                                                        "<td class='samLabel health"+sensor.getHealth()+"'>");
                    // A delete link is offered only for sensors whose health value is 12. The
                    // description is escaped for the script first and then for HTML, because it
                    // sits in a script string inside an attribute.
                    if( 12 == sensor.getHealth() ) {
                        physicalSensorResources.append("<a href=\"javascript:deleteResource('"+group.getType()+"', '"+sensor.getInstanceId()+"', '"+StringUtil.escapeHtml(StringUtil.escapeJs(groupName+" : "+sensor.getDescription()))+"');\" title='"+btn_delete_sm_system+"'><span class='msSystemDelete health"+sensor.getHealth()+"'>r</span></a>&nbsp;");
                    }
                    // Threshold inputs are rendered only for non-empty display values, so apply
                    // finds no parameter for the rest and leaves them unchanged. The hidden id_
                    // field is what marks this sensor as part of the post.
                    physicalSensorResources.append(StringUtil.escapeHtml(sensor.getDescription()) + 
                                                        "<input type='hidden' name='"+"id_"+itemKey+"' value='"+itemKey+"'>"+
                                                        "</td>"+
                                                        "<td class='samValue alignCenter'>" +(!displayLowerCriticalThreshold.equals("")?
                                                            "<input type='text' name='"+"lower_critical_"+itemKey+"' value='"+StringUtil.escapeHtml(displayLowerCriticalThreshold+"")+"' maxlength='7' class='samInput samInputCritical'>"
                                                            :"")+
                                                        "</td>"+
                                                        "<td class='samValue alignCenter'>"+(!displayLowerWarningThreshold.equals("")?
                                                            "<input type='text' name='"+"lower_warning_"+itemKey+"' value='"+StringUtil.escapeHtml(displayLowerWarningThreshold+"")+"' maxlength='7' class='samInput samInputWarning'>":"")+
                                                        "</td>"+
                                                        "<td class='samCurrentValue'>"+displayCurrent+"</td>"+
                                                        "<td class='samValue alignCenter'>"+(!displayUpperWarningThreshold.equals("")?
                                                            "<input type='text' name='"+"upper_warning_"+itemKey+"' value='"+StringUtil.escapeHtml(displayUpperWarningThreshold+"")+"' maxlength='7' class='samInput samInputWarning'>":"")+
                                                        "</td>"+
                                                        "<td class='samValue alignCenter'>"+(!displayUpperCriticalThreshold.equals("")?
                                                            "<input type='text' name='"+"upper_critical_"+itemKey+"' value='"+StringUtil.escapeHtml(displayUpperCriticalThreshold+"")+"' maxlength='7' class='samInput samInputCritical'>":"")+
                                                        "</td>"+
                                                        "<td class='samAlertsNoCheck alignCenter'><input type='checkbox' onClick='propogateChangesNoAlerts(this,5,0);' name='"+"warning_no_monitoring_"+itemKey+"' "+(((warnings.length() > 0 && ((warnings.charAt(0) != '0')))?"checked":""))+"></td>"+
                                                        "<td class='samAlertsWarning alignCenter'><input type='checkbox' name='"+"warning_email_"+itemKey+"' "+((warnings.length() > 0 && (warnings.charAt(0) == '0')) ? (((warnings.length() > 7 && warnings.charAt(7) != '0'))?"checked":"") : "disabled='true' " )+"></td>"+
                                                        "<td class='samAlertsWarning alignCenter'><input type='checkbox' name='"+"warning_sms_"+itemKey+"' "+((warnings.length() > 0 && (warnings.charAt(0) == '0')) ? (((warnings.length() > 6 && warnings.charAt(6) != '0'))?"checked":"") : "disabled='true' " )+"></td>"+
                                                        "<td class='samAlertsWarning alignCenter'><input type='checkbox' name='"+"warning_smc_"+itemKey+"' "+((warnings.length() > 0 && (warnings.charAt(0) == '0')) ? (((warnings.length() > 5 && warnings.charAt(5) != '0'))?"checked":"") : "disabled='true' " )+"></td>"+
                                                        "<td class='samAlertsWarning alignCenter'><input type='checkbox' name='"+"warning_message_"+itemKey+"' "+((warnings.length() > 0 && (warnings.charAt(0) == '0')) ? (((warnings.length() > 4 && warnings.charAt(4) != '0'))?"checked":"") : "disabled='true' " )+"></td>"+
                                                        "<td class='samAlertsWarning alignCenter'><input type='checkbox' name='"+"warning_snmp_"+itemKey+"' "+((warnings.length() > 0 && (warnings.charAt(0) == '0')) ? (((warnings.length() > 3 && warnings.charAt(3) != '0'))?"checked":"") : "disabled='true' " )+"></td>"+
                                                        "<td class='samAlertsWarning alignCenter'><input type='checkbox' name='"+"warning_event_log_"+itemKey+"' "+((warnings.length() > 0 && (warnings.charAt(0) == '0')) ? (((warnings.length() > 2 && warnings.charAt(2) != '0'))?"checked":"") : "disabled='true' " )+"></td>");
                    // Sensor-level critical boxes follow the same character positions and enabling
                    // rule as the group row.
                    if( showCriticalAlerts ) {
                        physicalSensorResources.append("<td class='samAlertsCritical alignCenter'><input type='checkbox' name='"+"critical_email_"+itemKey+"' "+((warnings.length() > 0 && (warnings.charAt(0) == '0'))  ? (((criticalAlertsString.length() > 5 && criticalAlertsString.charAt(5) != '0'))?"checked":"") : "disabled='true' " )+"></td>"+
                                                            "<td class='samAlertsCritical alignCenter'><input type='checkbox' name='"+"critical_sms_"+itemKey+"' "+((warnings.length() > 0 && (warnings.charAt(0) == '0'))  ? (((criticalAlertsString.length() > 4 && criticalAlertsString.charAt(4) != '0'))?"checked":"") : "disabled='true' " )+"></td>"+
                                                            "<td class='samAlertsCritical alignCenter'><input type='checkbox' name='"+"critical_smc_"+itemKey+"' "+((warnings.length() > 0 && (warnings.charAt(0) == '0'))  ? (((criticalAlertsString.length() > 3 && criticalAlertsString.charAt(3) != '0'))?"checked":"") : "disabled='true' " )+"></td>"+
                                                            "<td class='samAlertsCritical alignCenter'><input type='checkbox' name='"+"critical_message_"+itemKey+"' "+((warnings.length() > 0 && (warnings.charAt(0) == '0'))  ? (((criticalAlertsString.length() > 2 && criticalAlertsString.charAt(2) != '0'))?"checked":"") : "disabled='true' " )+"></td>"+
                                                            "<td class='samAlertsCritical alignCenter'><input type='checkbox' name='"+"critical_snmp_"+itemKey+"' "+((warnings.length() > 0 && (warnings.charAt(0) == '0'))  ? (((criticalAlertsString.length() > 1 && criticalAlertsString.charAt(1) != '0'))?"checked":"") : "disabled='true' " )+"></td>"+
                                                            "<td class='samAlertsCritical alignCenter'><input type='checkbox' name='"+"critical_event_log_"+itemKey+"' "+((warnings.length() > 0 && (warnings.charAt(0) == '0'))  ? (((criticalAlertsString.length() > 0 && criticalAlertsString.charAt(0) != '0'))?"checked":"") : "disabled='true' " )+"></td>");
                    } else {
                        physicalSensorResources.append("<td colspan='"+sensorValueSpan+"' class='samAlertsCritical'>");
                    }
                    physicalSensorResources.append("</tr>\n");
                }
            }
        }

    } catch( Exception e ) {
        // Any failure replaces the whole buffer, including rows already built, with a single error
        // row.
        physicalSensorResources = new StringBuffer("<tr><td class='errorMsg'>"+error_occurred+"<li>"+e.getMessage()+"</td></tr>");
        e.printStackTrace();
    }

    out.write("\r\n\r\n\r\n\r\n");

    // The logical table is also buffered, so a failure can replace it with one error row before
    // anything is written.
    StringBuffer logicalSensorsResources = new StringBuffer();
    try {
            
        ArrayList groups = logicalCollections.getMonitorGroups();
        int prevGroupType = -1;

        for( int g=0; g<groups.size(); g++ ) {
            MonitorGroup group = (MonitorGroup)groups.get(g);

            // the group row is only shown for groups that have monitors
            boolean showGroupRow = false;

            // The monitors are read before the label decision, because whether a label row appears
            // depends on there being any.
            ArrayList sensors = group.getMonitors();
            String groupName = group.getName();
            String formPrefix = group.getType()+"_master";

            /**** GROUP LABEL **********************************************************************/
            if( group.getType() != prevGroupType ) {
                // The label row's value cells start empty. Types without group-level inputs leave
                // them empty, so their cells render blank.
                String thresholdField = "";
                String timeSelect = "";
                String resetField = "";

                switch( group.getType() ) {
                    case( 256 ):
                    case( 512 ):
                    case( 513 ): {
                        // The loop body runs only when the group has monitors, and its test always
                        // holds inside this case. showGroupRow therefore ends true exactly when
                        // sensors is non-empty.
                        for( int s=0; s<sensors.size(); s++ ) {
                            if( group.getType() == 256 || group.getType() == 512 ||
                                    group.getType() == 513 ) {
                                showGroupRow = true;
                            }
                        }
                        String owTimeLabel = bundle.getString("admin_unit_minute");
                        boolean timedCounter = false;
                        int begin = 4;
                        // Sample options run from begin up to end minus one: 4 to 8 minutes
                        // normally, or 1 to 24 hours for type 513.
                        int end = 9;
                        if( 513 == group.getType() ) {
                            owTimeLabel = bundle.getString("admin_unit_hour");
                            begin = 1;
                            end = 25;
                        }
                        // Group inputs call propogateChanges on blur or change, which copies the
                        // value to every child input whose name contains threshold_, the type and
                        // an underscore, or the matching period prefix.
                        thresholdField = "<input type='text' onBlur='propogateChanges(this);' name='"+"threshold_"+formPrefix+
                        "' value='"+StringUtil.escapeHtml(group.getThreshold()+"")+"' maxlength='3' class='samInput'>";

                        timeSelect = "&nbsp;<select onChange='propogateChanges(this);' name='"+"sample_period_"+formPrefix+"' class='samInput'>";
                        for( int i=begin; i<end; i++ ) {
                            timeSelect += "<option value='"+i+"' "+(i==group.getSamplePeriod(timedCounter) ? "selected" : "")+">"+i;
                        }
                        timeSelect += "</select> "+owTimeLabel;

                        resetField = "&nbsp;<input type='text' onBlur='propogateChanges(this);' name='"+"reset_period_"+formPrefix+"' value='"+StringUtil.escapeHtml(group.getResetPeriod(timedCounter)+"")+"' maxlength='5' class='samInput'> "+owTimeLabel;
                        break;
                    }

                    case( 1024 ):
                    case( 1280 ):
                    case( 2048 ):
                        for( int s=0; s<sensors.size(); s++ ) {
                            if( group.getType() == 1280 || group.getType() == 1024 ||
                                    group.getType() == 2048 ) {
                                showGroupRow = true;
                            }
                        }
                        // In this case only type 1024 gets group-level threshold and interval
                        // inputs. Groups of 1280 and 2048 get a label row with blank value cells.
                        if( group.getType() == 1024 ) {
                            thresholdField = "<input type='text' onBlur='propogateChanges(this);' name='"+"threshold_"+formPrefix+
                                                  "' value='"+StringUtil.escapeHtml(group.getThreshold()+"")+"' maxlength='3' class='samInput'>";

                            timeSelect = "&nbsp;<select onChange='propogateChanges(this);' name='"+"sample_period_"+formPrefix+"' class='samInput'>";
                            for( int i=4; i<9; i++ ) {
                                // The 1024 group select reads the sample period with the
                                // no-argument getter and labels the options in hours.
                                timeSelect += "<option value='"+i+"' "+(i==group.getSamplePeriod() ? "selected" : "")+">"+i;
                            }
                            timeSelect += "</select> "+bundle.getString("admin_unit_hour");

                            resetField = "&nbsp;<input type='text' onBlur='propogateChanges(this);' name='"+"reset_period_"+formPrefix+"' value='"+StringUtil.escapeHtml(group.getResetPeriod(true)+"")+"' maxlength='5' class='samInput'> "+bundle.getString("admin_unit_hour");
                        }
                        break;

                    case( 1792 ):
                        // Network groups also get a label row, but without threshold or interval
                        // inputs.
                        for( int s=0; s<sensors.size(); s++ ) {

                            if( group.getType() == 1792 ) {
                                showGroupRow = true;
                            }
                        }
                        break;

                    default:
                        break;
                }

                // Logical group rows have no critical channels, so only the warning string is
                // built.
                String warnings = StringUtil.padLeft(Integer.toBinaryString(group.getWarningAlerts()),warningsLength);

                // If a type's first group is empty, no label is written, yet prevGroupType still
                // advances below. A later group of the same type then gets no label row either.
                if( showGroupRow ) {
                    if( -1 != prevGroupType ) {
                        logicalSensorsResources.append("<tr><td></td><td colspan='"+sensorLabelSpanNoUnit+"' class='vertLine2'></td>"+
                                              "</tr>\n");
                    }
                    // The no-monitoring box uses offsets 11 and 6 here. For
                    // warning_no_monitoring_1024_master this cuts the five characters 1024_, and
                    // for type 256 it gives _256_.
                    logicalSensorsResources.append("<tr><td class='samGroupLabel' colspan='5'><a href='javascript:toggleRows(\""+group.getType()+"\", \"arrow_"+formPrefix+"\");' class='samGroupLabel health"+group.getHealth()+"'><img src='"+contextPath+"/images/icons/misc/arrow_right_"+group.getHealth()+".gif' border='0' id='arrow_"+formPrefix+"'><img src='"+contextPath+"/images/icons/resources/resource_"+group.getType()+".gif' width='20' height='20' border='0' align='absmiddle'>&nbsp;"+StringUtil.escapeHtml(groupName)+"</a></td>"+
                                                    "<td class='samValue alignRight'>"+thresholdField+"</td>"+
                                                    "<td class='samAlertsNoCheck  alignCenter'><input type='checkbox' onClick='propogateChanges(this);propogateChangesNoAlerts(this,11,6);' name='"+"warning_no_monitoring_"+formPrefix+"' "+(((warnings.length() > 0 && ((warnings.charAt(0) != '0')))?"checked":""))+"></td>"+
                                                    "<td class='samAlertsWarning'><input type='checkbox' onClick='propogateChanges(this);' name='"+"warning_email_"+formPrefix+"' "+((warnings.length() > 0 && (warnings.charAt(0) == '0')) ? (((warnings.length() > 7 && warnings.charAt(7) != '0'))?"checked":"") : "disabled='true' " )+"></td>"+
                                                    "<td class='samAlertsWarning'><input type='checkbox' onClick='propogateChanges(this);' name='"+"warning_sms_"+formPrefix+"' "+((warnings.length() > 0 && (warnings.charAt(0) == '0')) ? (((warnings.length() > 6 && warnings.charAt(6) != '0'))?"checked":"") : "disabled='true' " )+"></td>"+
                                                    "<td class='samAlertsWarning'><input type='checkbox' onClick='propogateChanges(this);' name='"+"warning_smc_"+formPrefix+"' "+((warnings.length() > 0 && (warnings.charAt(0) == '0')) ? (((warnings.length() > 5 && warnings.charAt(5) != '0'))?"checked":"") : "disabled='true' " )+"></td>"+
                                                    "<td class='samAlertsWarning'><input type='checkbox' onClick='propogateChanges(this);' name='"+"warning_message_"+formPrefix+"' "+((warnings.length() > 0 && (warnings.charAt(0) == '0')) ? (((warnings.length() > 4 && warnings.charAt(4) != '0'))?"checked":"") : "disabled='true' " )+"></td>"+
                                                    "<td class='samAlertsWarning'><input type='checkbox' onClick='propogateChanges(this);' name='"+"warning_snmp_"+formPrefix+"' "+((warnings.length() > 0 && (warnings.charAt(0) == '0')) ? (((warnings.length() > 3 && warnings.charAt(3) != '0'))?"checked":"") : "disabled='true' " )+"></td>"+
                                                    "<td class='samAlertsWarning'><input type='checkbox' onClick='propogateChanges(this);' name='"+"warning_event_log_"+formPrefix+"' "+((warnings.length() > 0 && (warnings.charAt(0) == '0')) ? (((warnings.length() > 2 && warnings.charAt(2) != '0'))?"checked":"") : "disabled='true' " )+"></td>"+
                                                    "<td class='samAlertsCritical samValue alignLeft' colspan='2'>"+timeSelect+"</td>"+
                                                    "<td class='samAlertsCritical samValue alignLeft' colspan='2'>"+resetField+"</td>"+
                                               "</tr>\n"+
                                               "");
                }
                prevGroupType = group.getType();
            }


            /**** SENSOR LABELS *********************************************/
            ArrayList fixedLogicalDisks = new ArrayList();

            // Per-monitor rows: the switch fills the label, the current value and the inputs by
            // type, casting each monitor to the class that its type holds.
            for( int s=0; s<sensors.size(); s++ ) {

                Monitor sensor = (Monitor)sensors.get(s);

                String itemKey = group.getType()+"_"+sensor.getInstanceId()+"";
                String displayCurrent = "";
                String displayThreshold = "";
                String displaySample = "";
                String displayReset = "";
                String displayLabel = "";

                switch( group.getType() ) {
                    case( 256 ):
                        // Rows of types 256 and 512 show the value with a percent sign and offer
                        // sample periods of 4 to 8 minutes. Their reset input reads the
                        // no-argument getter.
                        Threshold tSensor = (Threshold)sensor;
                        displayLabel = tSensor.getDescription();
                        displayCurrent = tSensor.getValue()+"%";
                        displayThreshold = "<input type='text' name='"+"threshold_"+itemKey+"' value='"+StringUtil.escapeHtml(tSensor.getThreshold()+"")+"' maxlength='7' class='samInput'>";
                        displaySample = "&nbsp;<select name='"+"sample_period_"+itemKey+"' class='samInput'>";
                        for( int t=4; t<9; t++ ) {
                            displaySample += "<option value='"+t+"' "+(t==tSensor.getSamplePeriod() ? "selected" : "")+">"+t;
                        }
                        displaySample += "</select> "+ bundle.getString("admin_unit_minute");
                        displayReset = "&nbsp;<input type='text' name='"+"reset_period_"+itemKey+"' value='"+StringUtil.escapeHtml(sensor.getResetPeriod()+"")+"' maxlength='5' class='samInput'> "+ bundle.getString("admin_unit_minute");
                        break;
                    case( 512 ):
                        Threshold cSensor = (Threshold)sensor;
                        displayLabel = cSensor.getDescription();
                        displayCurrent = cSensor.getValue()+"%";
                        displayThreshold = "<input type='text' name='"+"threshold_"+itemKey+"' value='"+StringUtil.escapeHtml(cSensor.getThreshold()+"")+"' maxlength='7' class='samInput'>";
                        displaySample = "&nbsp;<select name='"+"sample_period_"+itemKey+"' class='samInput'>";
                        for( int t=4; t<9; t++ ) {
                            displaySample += "<option value='"+t+"' "+(t==cSensor.getSamplePeriod() ? "selected" : "")+">"+t;
                        }
                        displaySample += "</select> "+ bundle.getString("admin_unit_minute");
                        displayReset = "&nbsp;<input type='text' name='"+"reset_period_"+itemKey+"' value='"+StringUtil.escapeHtml(sensor.getResetPeriod()+"")+"' maxlength='5' class='samInput'>"+ bundle.getString("admin_unit_minute");
                        break;
                    case( 513 ):
                        cSensor = (Threshold)sensor;
                        // Rows of type 513 read their periods with the flag, show the raw value
                        // and offer 1 to 24 hours, matching the group row.
                        boolean timedCounter = false;
                        displayLabel = cSensor.getDescription();
                        displayCurrent = cSensor.getValue()+"";
                        displayThreshold = "<input type='text' name='"+"threshold_"+itemKey+"' value='"+StringUtil.escapeHtml(cSensor.getThreshold()+"")+"' maxlength='7' class='samInput'>";
                        displaySample = "&nbsp;<select name='"+"sample_period_"+itemKey+"' class='samInput'>";
                        for( int t=1; t<25; t++ ) {
                            displaySample += "<option value='"+t+"' "+(t==cSensor.getSamplePeriod(timedCounter) ? "selected" : "")+">"+t;
                        }
                        displaySample += "</select> "+ bundle.getString("admin_unit_hour");
                        displayReset = "&nbsp;<input type='text' name='"+"reset_period_"+itemKey+"' value='"+StringUtil.escapeHtml(sensor.getResetPeriod(timedCounter)+"")+"' maxlength='5' class='samInput'>"+ bundle.getString("admin_unit_hour");
                        break;
                    case( 1024 ):
                        FixedDisk fd = (FixedDisk)sensor;
                        // Removable disks are dropped here and get no row at all. Fixed ones are
                        // set aside and rendered after this loop under a sub-heading.
                        if( !fd.isRemovable() ) {
                            fixedLogicalDisks.add(fd);
                        }
                        break;
                    case( 1280 ):
                        ScsiDisk sd = (ScsiDisk)sensor;
                        // SCSI rows get only a label; the current, threshold and interval cells
                        // stay empty.
                        displayLabel = sd.getDeviceId()+": "+sd.getModel();
                        break;
                    case( 1792 ):
                        NetworkAdapter na = (NetworkAdapter)sensor;
                        displayLabel = na.getAdapterDescription();
                        // Network rows show the total traffic formatted by ByteSize, with no
                        // threshold or intervals.
                        displayCurrent = ByteSize.format(na.getTotalTraffic());
                        break;
                    case( 2048 ):
                        // Type 2048 monitors are cast to AlarmItem, and only the model becomes the
                        // label.
                        displayLabel = ((AlarmItem)sensor).getModel();
                        break;
                    default:
                        break;
                }

                // fixed disks (1024) are listed separately below
                if( 1024 != group.getType() ) {

                    //all logical sensors include all warnings
                    String warnings = StringUtil.padLeft(Integer.toBinaryString(sensor.getWarningAlerts()),warningsLength);

                    // Rows start hidden, with the row id that toggleRows looks for. Each row
                    // carries its own id_ field, so apply processes it.
                    logicalSensorsResources.append("<tr id='row_"+itemKey+"' style='display: none;'>\n"+
                                               "<td class='samLabel2 health"+sensor.getHealth()+"' colspan='3'>" +
                                               "");
                    if( 12 == sensor.getHealth() ) {
                        // Same health-12 delete link as the physical rows, labelled with the group
                        // name and the display label.
                        logicalSensorsResources.append("<a href=\"javascript:deleteResource('"+group.getType()+"', '"+sensor.getInstanceId()+"', '"+StringUtil.escapeHtml(StringUtil.escapeJs(groupName+" : "+displayLabel))+"');\" title='"+btn_delete_sm_system+"'><span class='msSystemDelete health"+sensor.getHealth()+"'>r</span></a>&nbsp;");
                    }
                    logicalSensorsResources.append(StringUtil.escapeHtml(displayLabel) +
                                               "<input type='hidden' name='"+"id_"+itemKey+"' value='"+itemKey+"'>"+
                                               "</td>\n"+
                                               "<td class='samCurrentValue' colspan='2'>"+displayCurrent+"</td>\n"+
                                               "<td class='samValue alignRight'>"+displayThreshold+"</td>\n"+
                                               "<td class='samAlertsNoCheck  alignCenter'><input type='checkbox' onClick='propogateChangesNoAlerts(this,5,0);' name='"+"warning_no_monitoring_"+itemKey+"' "+(((warnings.length() > 0 && ((warnings.charAt(0) != '0')))?"checked":""))+"></td>\n"+
                                               "<td class='samAlertsWarning'><input type='checkbox' name='"+"warning_email_"+itemKey+"' "+((warnings.length() > 0 && (warnings.charAt(0) == '0')) ? (((warnings.length() > 7 && warnings.charAt(7) != '0'))?"checked":"") : "disabled='true' " )+"></td>\n"+
                                               "<td class='samAlertsWarning'><input type='checkbox' name='"+"warning_sms_"+itemKey+"' "+((warnings.length() > 0 && (warnings.charAt(0) == '0')) ? (((warnings.length() > 6 && warnings.charAt(6) != '0'))?"checked":"") : "disabled='true' " )+"></td\n>"+
                                               "<td class='samAlertsWarning'><input type='checkbox' name='"+"warning_smc_"+itemKey+"' "+((warnings.length() > 0 && (warnings.charAt(0) == '0')) ? (((warnings.length() > 5 && warnings.charAt(5) != '0'))?"checked":"") : "disabled='true' " )+"></td>\n"+
                                               "<td class='samAlertsWarning'><input type='checkbox' name='"+"warning_message_"+itemKey+"' "+((warnings.length() > 0 && (warnings.charAt(0) == '0')) ? (((warnings.length() > 4 && warnings.charAt(4) != '0'))?"checked":"") : "disabled='true' " )+"></td>\n"+
                                               "<td class='samAlertsWarning'><input type='checkbox' name='"+"warning_snmp_"+itemKey+"' "+((warnings.length() > 0 && (warnings.charAt(0) == '0')) ? (((warnings.length() > 3 && warnings.charAt(3) != '0'))?"checked":"") : "disabled='true' " )+"></td>\n"+
                                               "<td class='samAlertsWarning'><input type='checkbox' name='"+"warning_event_log_"+itemKey+"' "+((warnings.length() > 0 && (warnings.charAt(0) == '0')) ? (((warnings.length() > 2 && warnings.charAt(2) != '0'))?"checked":"") : "disabled='true' " )+"></td>\n"+
                                               "<td class='samAlertsCritical samValue' colspan='2'>"+displaySample+"</td>\n"+
                                               "<td class='samAlertsCritical samValue' colspan='2'>"+displayReset+"</td>\n"+
                                               "</tr>\n "+
                                                   "");
                }
            }
            // Fixed disks come after the loop so they form one block under a single sub-heading.
            // When there is no fixed disk, nothing is added.
            if( 1024 == group.getType() ) {

                for( int f=0; f<fixedLogicalDisks.size(); f++ ) {

                    FixedDisk fd = (FixedDisk)fixedLogicalDisks.get(f);
                    String warnings = StringUtil.padLeft(Integer.toBinaryString(fd.getWarningAlerts()),warningsLength);
                    String itemKey = group.getType()+"_"+fd.getInstanceId()+"";
                    String displayLabel = "("+fd.getDeviceId()+") "+ fd.getVolumeName();
                    String displayCurrent = fd.getUtilization()+"%";
                    // Fixed disks show utilization against an editable threshold and a reset
                    // period read with true, the flag the apply code passes. They have no
                    // sample-period input.
                    String displayThreshold = "<input type='text' name='"+"threshold_"+itemKey+"' value='"+StringUtil.escapeHtml(fd.getThreshold()+"")+"' maxlength='7' class='samInput'>";
                    String displaySample = "";
                    String displayReset = "&nbsp;<input type='text' name='"+"reset_period_"+itemKey+"' value='"+StringUtil.escapeHtml(fd.getResetPeriod(true)+"")+"' maxlength='5' class='samInput'> "+ bundle.getString("admin_unit_hour");

                    if( 0 == f ) {

                        // The sub-heading row reuses the first disk's row id, so toggleRows shows
                        // and hides it together with the disks.
                        logicalSensorsResources.append("<tr id='row_"+itemKey+"' style='display: none;'>\n"+
                                                       "<td class='samColumnLabelLeft' colspan='6'>" +bundle.getString("admin_sml_alerts_logical_disks_fixed")+"</td>"+
                                                       "<td class='samAlertsNoCheck samValue' colspan='1'>"+
                                                       "<td class='samAlertsWarning samValue' colspan='"+sensorValueSpan+"'></td>\n"+
                                                       "<td class='samAlertsCritical samValue' colspan='4'></td>\n"+
                                                       "</tr>\n "+
                                                           "");
                    }
                    logicalSensorsResources.append("<tr id='row_"+itemKey+"' style='display: none;'>\n"+
                                               "<td class='samLabel2 health"+fd.getHealth()+"' colspan='3'>" +
                                               "");
                    if( 12 == fd.getHealth() ) {
                        // Same delete link rule, with the drive id and volume name as the label.
                        logicalSensorsResources.append("<a href=\"javascript:deleteResource('"+group.getType()+"', '"+fd.getInstanceId()+"', '"+StringUtil.escapeHtml(StringUtil.escapeJs(groupName+" : "+displayLabel))+"');\" title='"+btn_delete_sm_system+"'><span class='msSystemDelete health"+fd.getHealth()+"'>r</span></a>&nbsp;");
                    }
                    logicalSensorsResources.append(StringUtil.escapeHtml(displayLabel) +
                                               "<input type='hidden' name='"+"id_"+itemKey+"' value='"+itemKey+"'>"+
                                               "</td>\n"+
                                               "<td class='samCurrentValue' colspan='2'>"+displayCurrent+"</td>\n"+
                                               "<td class='samValue alignRight'>"+displayThreshold+"</td>\n"+
                                               "<td class='samAlertsNoCheck  alignCenter'><input type='checkbox' onClick='propogateChangesNoAlerts(this,5,0);' name='"+"warning_no_monitoring_"+itemKey+"' "+(((warnings.length() > 0 && ((warnings.charAt(0) != '0')))?"checked":""))+"></td>\n"+
                                               "<td class='samAlertsWarning'><input type='checkbox' name='"+"warning_email_"+itemKey+"' "+((warnings.length() > 0 && (warnings.charAt(0) == '0')) ? (((warnings.length() > 7 && warnings.charAt(7) != '0'))?"checked":"") : "disabled='true' " )+"></td>\n"+
                                               "<td class='samAlertsWarning'><input type='checkbox' name='"+"warning_sms_"+itemKey+"' "+((warnings.length() > 0 && (warnings.charAt(0) == '0')) ? (((warnings.length() > 6 && warnings.charAt(6) != '0'))?"checked":"") : "disabled='true' " )+"></td\n>"+
                                               "<td class='samAlertsWarning'><input type='checkbox' name='"+"warning_smc_"+itemKey+"' "+((warnings.length() > 0 && (warnings.charAt(0) == '0')) ? (((warnings.length() > 5 && warnings.charAt(5) != '0'))?"checked":"") : "disabled='true' " )+"></td>\n"+
                                               "<td class='samAlertsWarning'><input type='checkbox' name='"+"warning_message_"+itemKey+"' "+((warnings.length() > 0 && (warnings.charAt(0) == '0')) ? (((warnings.length() > 4 && warnings.charAt(4) != '0'))?"checked":"") : "disabled='true' " )+"></td>\n"+
                                               "<td class='samAlertsWarning'><input type='checkbox' name='"+"warning_snmp_"+itemKey+"' "+((warnings.length() > 0 && (warnings.charAt(0) == '0')) ? (((warnings.length() > 3 && warnings.charAt(3) != '0'))?"checked":"") : "disabled='true' " )+"></td>\n"+
                                               "<td class='samAlertsWarning'><input type='checkbox' name='"+"warning_event_log_"+itemKey+"' "+((warnings.length() > 0 && (warnings.charAt(0) == '0')) ? (((warnings.length() > 2 && warnings.charAt(2) != '0'))?"checked":"") : "disabled='true' " )+"></td>\n"+
                                               "<td class='samAlertsCritical samValue' colspan='2'>"+displaySample+"</td>\n"+
                                               "<td class='samAlertsCritical samValue' colspan='2'>"+displayReset+"</td>\n"+
                                               "</tr>\n "+
                                                   "");
                }
            }
        }

    } catch( Exception e ) {
        // As in the physical table, a failure replaces every logical row with one error row.
        logicalSensorsResources = new StringBuffer("<tr><td class='errorMsg'>"+error_occurred+"<li>"+e.getMessage()+"</td></tr>\n");
        e.printStackTrace();
    }


    out.write("\r\n");
 
    // The physical section, its column headers and the restore button are written only when at
    // least one physical sensor row was built.
    if( totalPhysicalSensors > 0 ) {

    out.write("\r\n        ");
    out.write("<tr>\r\n            ");
    out.write("<td class=\"samSectionLabel\">");
    out.print(bundle.getString("admin_sml_alerts_physical_sensors"));
    out.write("</td>\r\n            ");
    out.write("<td class=\"samColumnLabel\" colspan=\"2\">");
    out.print(bundle.getString("admin_sml_alerts_lower_threshold"));
    out.write("</td>\r\n            ");
    out.write("<td>");
    out.write("</td>\r\n            ");
    out.write("<td class=\"samColumnLabel\" colspan=\"2\">");
    out.print(bundle.getString("admin_sml_alerts_upper_threshold"));
    out.write("</td>\r\n            ");
    // The no-alerts heading spans two header rows in one column, above the no-monitoring boxes.
    out.write("<td class='samAlertsGroupLabel samAlertsNoCheck' rowspan=\"2\" colspan=\"1\">");
    out.print(bundle.getString("admin_sml_alerts_no_alerts"));
    out.write("</td>\r\n            ");
    // Band widths use sensorValueSpan, six, which matches six warning boxes and six critical boxes
    // per row.
    out.write("<td class='samAlertsGroupLabel samAlertsWarning' rowspan=\"2\" colspan=\"");
    out.print(sensorValueSpan);
    out.write("\">");
    out.print(bundle.getString("admin_sml_alerts_warning_alerts"));
    out.write("</td>\r\n            ");
    out.write("<td class='samAlertsGroupLabel samAlertsCritical' rowspan=\"2\" colspan=\"");
    out.print(sensorValueSpan);
    out.write("\">");
    out.print(bundle.getString("admin_sml_alerts_critical_alerts"));
    out.write("</td>\r\n        ");
    out.write("</tr>\r\n        ");
    out.write("<tr>\r\n            ");
    out.write("<td class=\"samColumnLabelLeft\" rowspan=\"2\">");
    out.print(bundle.getString("admin_sml_alerts_description"));
    out.write("</td>\r\n            ");
    out.write("<td class=\"samColumnLabel alignCenter\">");
    out.print(bundle.getString("admin_sml_alerts_critical"));
    out.write("</td>\r\n            ");
    out.write("<td class=\"samColumnLabel alignCenter\">");
    out.print(bundle.getString("admin_sml_alerts_warning"));
    out.write("</td>\r\n            ");
    out.write("<td class=\"samColumnLabel alignCenter\">");
    out.print(bundle.getString("admin_sml_alerts_current"));
    out.write("</td>\r\n            ");
    out.write("<td class=\"samColumnLabel alignCenter\">");
    out.print(bundle.getString("admin_sml_alerts_warning"));
    out.write("</td>\r\n            ");
    out.write("<td class=\"samColumnLabel alignCenter\">");
    out.print(bundle.getString("admin_sml_alerts_critical"));
    out.write("</td>\r\n        ");
    out.write("</tr>\r\n        ");
    out.write("<tr>\r\n            ");
    // Coloured bars under the threshold headings mark critical, warning, current, warning and
    // critical in the same order as the row inputs.
    out.write("<td class=\"criticalBg\">");
    out.write("<img src=\"");
    out.print(contextPath);
    out.write("/images/alerts/critical_1x1.gif\" height=\"4\" width=\"100%\">");
    out.write("</td>\r\n            ");
    out.write("<td class=\"warningBg\">");
    out.write("<img src=\"");
    out.print(contextPath);
    out.write("/images/alerts/warning_1x1.gif\" height=\"4\" width=\"100%\">");
    out.write("</td>\r\n            ");
    out.write("<td class=\"currentBg\">");
    out.write("<img src=\"");
    out.print(contextPath);
    out.write("/images/alerts/current_1x1.gif\" height=\"4\" width=\"100%\">");
    out.write("</td>\r\n            ");
    out.write("<td class=\"warningBg\">");
    out.write("<img src=\"");
    out.print(contextPath);
    out.write("/images/alerts/warning_1x1.gif\" height=\"4\" width=\"100%\">");
    out.write("</td>\r\n            ");
    out.write("<td class=\"criticalBg\">");
    out.write("<img src=\"");
    out.print(contextPath);
    out.write("/images/alerts/critical_1x1.gif\" height=\"4\" width=\"100%\">");
    out.write("</td>\r\n            ");
    // The channel headings follow the checkbox order in the rows: no monitoring, then email, sms,
    // smc, network message, snmp and event log.
    out.write("<td class='samAlertsLabel samAlertsNoCheck'>");
    out.print(bundle.getString("admin_sml_alerts_no_monitoring"));
    out.write("</td>\r\n            ");
    out.write("<td class='samAlertsLabel samAlertsWarning'>");
    out.print(bundle.getString("admin_sml_alerts_email"));
    out.write("</td>\r\n            ");
    out.write("<td class='samAlertsLabel samAlertsWarning'>");
    out.print(bundle.getString("admin_sml_alerts_sms"));
    out.write("</td>\r\n            ");
    out.write("<td class='samAlertsLabel samAlertsWarning'>");
    out.print(bundle.getDisplayString("admin_sml_alerts_smc"));
    out.write("</td>\r\n            ");
    out.write("<td class='samAlertsLabel samAlertsWarning'>");
    out.print(bundle.getString("admin_sml_alerts_network_message"));
    out.write("</td>\r\n            ");
    out.write("<td class='samAlertsLabel samAlertsWarning'>");
    out.print(bundle.getString("admin_sml_alerts_snmp"));
    out.write("</td>\r\n            ");
    out.write("<td class='samAlertsLabel samAlertsWarning'>");
    out.print(bundle.getString("admin_sml_alerts_system_event_log"));
    out.write("</td>\r\n            ");
    out.write("<td class='samAlertsLabel samAlertsCritical'>");
    out.print(bundle.getString("admin_sml_alerts_email"));
    out.write("</td>\r\n            ");
    out.write("<td class='samAlertsLabel samAlertsCritical'>");
    out.print(bundle.getString("admin_sml_alerts_sms"));
    out.write("</td>\r\n            ");
    out.write("<td class='samAlertsLabel samAlertsCritical'>");
    out.print(bundle.getDisplayString("admin_sml_alerts_smc"));
    out.write("</td>\r\n            ");
    out.write("<td class='samAlertsLabel samAlertsCritical'>");
    out.print(bundle.getString("admin_sml_alerts_network_message"));
    out.write("</td>\r\n            ");
    out.write("<td class='samAlertsLabel samAlertsCritical'>");
    out.print(bundle.getString("admin_sml_alerts_snmp"));
    out.write("</td>\r\n            ");
    out.write("<td class='samAlertsLabel samAlertsCritical'>");
    out.print(bundle.getString("admin_sml_alerts_system_event_log"));
    out.write("</td>\r\n        ");
    out.write("</tr>\r\n        ");
    // The buffered rows go here, after the three header rows.
    out.print(physicalSensorResources.toString());
    out.write("\r\n        ");
    out.write("<tr>\r\n        ");
    // The restore button is disabled in local mode, so restoring thresholds is offered only for
    // systems reached through the central service.
    if(allowFullAccess)  {
    out.write("\r\n            ");
    out.write("<td colspan='6' align='right'>");
    // The button's label is the value the server compares with realAction.
    out.write("<input  onClick=\"setAction(this);\" type=\"button\" value=\"");
    out.print(btn_restore_sensor_thresholds);
    out.write("\" class=\"btnNoPad\">&nbsp;");
    out.write("</td>\r\n        ");
    } else {
    out.write("   \r\n        \t");
    out.write("<td colspan='6' align='right'>");
    out.write("<input  onClick=\"setAction(this);\" type=\"button\" disabled= true value=\"");
    out.print(btn_restore_sensor_thresholds);
    out.write("\" class=\"btnNoPad\">&nbsp;");
    out.write("</td>\r\n        ");
    }
    out.write("    \r\n            ");
    out.write("<td class='' colspan='");
    out.print(sensorValueSpan);
    out.write("'>");
    out.write("</td>\r\n            ");
    out.write("<td class='' colspan='");
    out.print(sensorValueSpan);
    out.write("'>");
    out.write("</td>\r\n        ");
    out.write("</tr>\r\n");


    }

    out.write("\r\n        ");
    out.write("<tr>\r\n            ");
    out.write("<td class='gap' colspan='14'>");
    out.write("</td>\r\n        ");
    out.write("</tr>\r\n        ");
    out.write("<tr>\r\n            ");
    // The second spacer row repeats the column bands, so the logical section lines up with the
    // physical one.
    out.write("<td class='gap' colspan='6'>");
    out.write("</td>\r\n            ");
    out.write("<td class='samAlertsNoCheck' colspan=\"1\">");
    out.write("</td>\r\n            ");
    out.write("<td class='samAlertsWarning' colspan='");
    out.print(sensorValueSpan);
    out.write("'>");
    out.write("</td>\r\n            ");
    out.write("<td class='samAlertsCritical' colspan='4'>");
    out.write("</td>\r\n        ");
    out.write("</tr>\r\n        ");
    out.write("<tr>\r\n            ");
    // The logical header has one alerts band and an intervals band in place of critical alerts,
    // matching the two period cells that end each logical row.
    out.write("<td class=\"samSectionLabel\" colspan=\"6\">");
    out.print(bundle.getString("admin_sml_alerts_logical_sensors"));
    out.write("</td>\r\n            ");
    out.write("<td class='samAlertsGroupLabel samAlertsNoCheck' colspan=\"1\"> ");
    out.print(bundle.getString("admin_sml_alerts_no_alerts"));
    out.write("</td>\r\n            ");
    out.write("<td class='samAlertsGroupLabel samAlertsWarning' colspan=\"");
    out.print(sensorValueSpan);
    out.write("\">");
    out.print(bundle.getString("admin_sml_alerts_alerts"));
    out.write("</td>\r\n            ");
    out.write("<td class='samAlertsGroupLabel samAlertsCritical' colspan=\"4\">");
    out.print(bundle.getString("admin_sml_alerts_intervals"));
    out.write("</td>\r\n        ");
    out.write("</tr>\r\n        ");
    out.write("<tr>\r\n            ");
    out.write("<td class=\"samColumnLabelLeft\" colspan=\"4\">");
    out.print(bundle.getString("admin_sml_alerts_description"));
    out.write("</td>\r\n            ");
    out.write("<td class=\"samColumnLabel\">");
    out.print(bundle.getString("admin_sml_alerts_current"));
    out.write("</td>\r\n            ");
    out.write("<td class=\"samColumnLabel\">");
    out.print(bundle.getString("admin_sml_alerts_threshold"));
    out.write("</td>\r\n            ");
    out.write("<td class='samAlertsLabel samAlertsNoCheck'>");
    out.print(bundle.getString("admin_sml_alerts_no_monitoring"));
    out.write("</td>\r\n            ");
    out.write("<td class='samAlertsLabel samAlertsWarning'>");
    out.print(bundle.getString("admin_sml_alerts_email"));
    out.write("</td>\r\n            ");
    out.write("<td class='samAlertsLabel samAlertsWarning'>");
    out.print(bundle.getString("admin_sml_alerts_sms"));
    out.write("</td>\r\n            ");
    out.write("<td class='samAlertsLabel samAlertsWarning'>");
    out.print(bundle.getDisplayString("admin_sml_alerts_smc"));
    out.write("</td>\r\n            ");
    out.write("<td class='samAlertsLabel samAlertsWarning'>");
    out.print(bundle.getString("admin_sml_alerts_network_message"));
    out.write("</td>\r\n            ");
    out.write("<td class='samAlertsLabel samAlertsWarning'>");
    out.print(bundle.getString("admin_sml_alerts_snmp"));
    out.write("</td>\r\n            ");
    out.write("<td class='samAlertsLabel samAlertsWarning'>");
    out.print(bundle.getString("admin_sml_alerts_system_event_log"));
    out.write("</td>\r\n            ");
    out.write("<td class='samAlertsLabel samAlertsCritical' colspan=\"2\">");
    out.print(bundle.getString("admin_sml_alerts_sample_period"));
    out.write("</td>\r\n            ");
    out.write("<td class='samAlertsLabel samAlertsCritical' colspan=\"2\">");
    out.print(bundle.getString("admin_sml_alerts_reset_period"));
    out.write("</td>\r\n        ");
    out.write("</tr>\r\n\r\n        ");
    // Logical rows are written after their headers, and the headers appear even when no logical
    // row exists.
    out.print(logicalSensorsResources.toString());
    out.write("\r\n\r\n        ");
    out.write("<tr>\r\n            ");
    out.write("<td class=\"samSectionLabel\" colspan=\"10\">");
    out.write("<br>");
    // The notification section starts here; each row pairs an input with an example text from the
    // bundle.
    out.print(bundle.getString("admin_sml_alerts_notification_settings"));
    out.write("</td>\r\n            ");
    out.write("<td class=\"samAlertsGroupLabel alignCenter\" colspan=\"4\">");
    out.print(bundle.getString("admin_alerts_example"));
    out.write("</td>\r\n        ");
    out.write("</tr>\r\n        ");
    out.write("<tr valign=\"center\">\r\n            ");
    out.write("<td class=\"samGroupLabel\" colspan=\"3\">");
    out.print(bundle.getString("admin_sml_alerts_email_address"));
    out.write("</td>\r\n            ");
    out.write("<td colspan=\"7\" align=\"right\">");
    // The field names email, sms, networkMachine, sendersUsername, sendersEmail, sendersPassword,
    // smtp and snmp are the parameters that the apply branch reads and trims.
    out.write("<input type=\"text\" name=\"email\" value=\"");
    out.print(StringUtil.escapeHtml(email));
    out.write("\" class=\"inputRight wide\" maxlength=\"127\">&nbsp;");
    out.write("</td>\r\n            ");
    out.write("<td class=\"samValue alignRight\" colspan=\"4\">");
    out.print(bundle.getString("admin_alerts_example_value_email_1"));
    out.write("</td>\r\n            ");
    out.write("</td>\r\n        ");
    out.write("</tr>\r\n        ");
    out.write("<tr>\r\n        ");
    // In local mode sms is disabled with maxlength 0, so it is left out of the post, and the apply
    // branch skips setSms in that mode.
    if(allowFullAccess)  {
    out.write("\r\n            ");
    out.write("<td class=\"samGroupLabel\" colspan=\"3\">");
    out.print(bundle.getString("admin_sml_alerts_sms_address"));
    out.write("</td>\r\n            ");
    out.write("<td colspan=\"7\" align=\"right\">");
    out.write("<input type=\"text\" name=\"sms\" value=\"");
    out.print(StringUtil.escapeHtml(sms));
    out.write("\" class=\"inputRight wide\" maxlength=\"127\">&nbsp;");
    out.write("</td>\r\n            ");
    } else {
    out.write("\r\n            \t");
    out.write("<td class=\"samGroupLabel\" disabled='true' colspan=\"3\">");
    out.print(bundle.getString("admin_sml_alerts_sms_address"));
    out.write("</td>\r\n            \t");
    out.write("<td colspan=\"7\" align=\"right\">");
    out.write("<input type=\"text\" disabled='true' name=\"sms\" value=\"");
    out.print(StringUtil.escapeHtml(sms));
    out.write("\" class=\"inputRight wide\" maxlength=\"0\">&nbsp;");
    out.write("</td>\r\n            ");
    }
    out.write("\r\n            ");
    out.write("<td class=\"samValue alignRight\" colspan=\"4\">");
    out.print(bundle.getString("admin_alerts_example_value_sms_1"));
    out.write("</td>\r\n        ");
    out.write("</tr>\r\n        ");
    out.write("<tr>\r\n        ");
    if(allowFullAccess)  {
    out.write("\r\n            ");
    out.write("<td class=\"samGroupLabel\" colspan=\"3\">");
    out.print(bundle.getString("admin_sml_alerts_network_message_machine_name"));
    out.write("</td>\r\n            ");
    out.write("<td colspan=\"7\" align=\"right\">");
    out.write("<input type=\"text\" name=\"networkMachine\" value=\"");
    out.print(StringUtil.escapeHtml(networkMachine));
    out.write("\" class=\"inputRight wide\" maxlength=\"127\">&nbsp;");
    out.write("</td>\r\n            ");
    } else {
    out.write("\r\n            \t");
    out.write("<td class=\"samGroupLabel\" disabled='true' colspan=\"3\">");
    out.print(bundle.getString("admin_sml_alerts_network_message_machine_name"));
    out.write("</td>\r\n            \t");
    out.write("<td colspan=\"7\" align=\"right\">");
    // The network machine field follows the same rule; apply writes it through setPopup only in
    // full-access mode.
    out.write("<input type=\"text\" name=\"networkMachine\" disabled='true' value=\"");
    out.print(StringUtil.escapeHtml(networkMachine));
    out.write("\" class=\"inputRight wide\" maxlength=\"0\">&nbsp;");
    out.write("</td>\r\n            ");
    }
    out.write("\r\n            ");
    out.write("<td class=\"samValue alignRight\" colspan=\"4\">");
    out.print(bundle.getString("admin_alerts_example_value_network_machine"));
    out.write("</td>\r\n        ");
    out.write("</tr>\r\n        ");
    out.write("<tr>\r\n            ");
    out.write("<td class=\"samGroupLabel\" disabled='true' colspan=\"3\">");
    out.print(bundle.getDisplayString("admin_sml_alerts_smc_server"));
    out.write("</td>\r\n            ");
    out.write("<td colspan=\"7\" align=\"right\">");
    // The smc field is always disabled and so is never posted. The apply branch has no setter for
    // it.
    out.write("<input type=\"text\" name=\"smc\" disabled='true' value=\"");
    out.print(StringUtil.escapeHtml(smc));
    out.write("\" class=\"inputRight wide\" maxlength=\"127\">&nbsp;");
    out.write("</td>\r\n            ");
    out.write("<td class=\"samValue alignRight\" colspan=\"4\">");
    out.print(bundle.getString("admin_alerts_example_value_smc_server"));
    out.write("</td>\r\n        ");
    out.write("</tr>\r\n        ");
    out.write("<tr>\r\n            ");
    out.write("<td class=\"samGroupLabel\" colspan=\"3\">");
    out.print(bundle.getString("admin_alerts_username"));
    out.write("</td>\r\n            ");
    out.write("<td colspan=\"7\" align=\"right\">");
    // The sender name, sender address, password and mail server are editable in both modes and are
    // saved on every successful apply.
    out.write("<input type=\"text\" name=\"sendersUsername\" value=\"");
    out.print(StringUtil.escapeHtml(sendersUsername));
    out.write("\" class=\"inputRight wide\" maxlength=\"127\">&nbsp;");
    out.write("</td>\r\n            ");
    out.write("<td class=\"samValue alignRight\" colspan=\"4\">");
    out.print(bundle.getString("admin_alerts_example_value_sender_username"));
    out.write("</td>\r\n        ");
    out.write("</tr>\r\n        ");
    out.write("<tr>\r\n            ");
    out.write("<td class=\"samGroupLabel\" colspan=\"3\">");
    out.print(bundle.getString("admin_sml_alerts_sneders_email_address"));
    out.write("</td>\r\n            ");
    out.write("<td colspan=\"7\" align=\"right\">");
    out.write("<input type=\"text\" name=\"sendersEmail\" value=\"");
    out.print(StringUtil.escapeHtml(sendersEmail));
    out.write("\" class=\"inputRight wide\" maxlength=\"127\">&nbsp;");
    out.write("</td>\r\n            ");
    out.write("<td class=\"samValue alignRight\" colspan=\"4\">");
    out.print(bundle.getString("admin_alerts_example_value_sender_email_address_sml"));
    out.write("</td>\r\n        ");
    out.write("</tr>\r\n        ");
    out.write("<tr>\r\n            ");
    out.write("<td class=\"samGroupLabel\" colspan=\"3\">");
    out.print(bundle.getString("admin_sml_alerts_senders_email_password"));
    out.write("</td>\r\n            ");
    out.write("<td colspan=\"7\" align=\"right\">");
    out.write("<input type=\"password\" name=\"sendersPassword\" value=\"");
    out.print(StringUtil.escapeHtml(sendersPassword));
    out.write("\" class=\"inputRight wide\" maxlength=\"31\">&nbsp;");
    out.write("</td>\r\n            ");
    out.write("<td class=\"samValue alignRight\" colspan=\"4\">");
    out.print(bundle.getString("admin_alerts_example_value_sender_email_password"));
    out.write("</td>\r\n        ");
    out.write("</tr>\r\n        ");
    out.write("<tr>\r\n            ");
    out.write("<td class=\"samGroupLabel\" colspan=\"3\">");
    out.print(bundle.getString("admin_sml_alerts_mail_server"));
    out.write("</td>\r\n            ");
    out.write("<td colspan=\"7\" align=\"right\">");
    out.write("<input type=\"text\" name=\"smtp\" value=\"");
    out.print(StringUtil.escapeHtml(smtp));
    out.write("\" class=\"inputRight wide\" maxlength=\"127\">&nbsp;");
    out.write("</td>\r\n            ");
    out.write("<td class=\"samValue alignRight\" colspan=\"4\">");
    out.print(bundle.getString("admin_alerts_example_value_mail_server"));
    out.write("</td>\r\n        ");
    out.write("</tr>\r\n        ");
    out.write("<tr>\r\n        ");
    if(allowFullAccess)  {
    out.write("\r\n            ");
    out.write("<td class=\"samGroupLabel\" colspan=\"3\">");
    out.print(bundle.getString("admin_sml_alerts_snmp_server"));
    out.write("</td>\r\n            ");
    out.write("<td colspan=\"7\" align=\"right\">");
    out.write("<input type=\"text\" name=\"snmp\" value=\"");
    out.print(StringUtil.escapeHtml(snmp));
    out.write("\" class=\"inputRight wide\" maxlength=\"127\">&nbsp;");
    out.write("</td>\r\n            ");
    } else {
    out.write("\r\n            \t");
    out.write("<td class=\"samGroupLabel\" disabled='true' colspan=\"3\">");
    out.print(bundle.getString("admin_sml_alerts_snmp_server"));
    out.write("</td>\r\n            \t");
    out.write("<td colspan=\"7\" align=\"right\">");
    // The SNMP field is disabled in local mode, matching the skipped setSnmpTrapDest call there.
    out.write("<input type=\"text\" disabled='true' name=\"snmp\" value=\"");
    out.print(StringUtil.escapeHtml(snmp));
    out.write("\" class=\"inputRight wide\" maxlength=\"0\">&nbsp;");
    out.write("</td>\r\n            ");
    }
    out.write("\r\n            ");
    out.write("<td class=\"samValue alignRight\" colspan=\"4\">");
    out.print(bundle.getString("admin_alerts_example_value_snmp_server"));
    out.write("</td>\r\n        ");
    out.write("</tr>\r\n        ");
    out.write("<tr>\r\n            ");
    out.write("<td colspan='10' align='right'>\r\n            ");
    // Reset is disabled in local mode. In full mode it restores the form and calls top.doRefresh.
    if(allowFullAccess)  {
    out.write("\r\n                ");
    out.write("<input type=\"reset\" name=\"resetButton\" value=\"");
    out.print(btn_reset_form);
    out.write("\" onClick=\"top.doRefresh();\" class=\"btn\">\r\n\t\t\t");
    } else {
    out.write("\r\n\t\t\t\t");
    out.write("<input type=\"reset\" name=\"resetButton\" disabled= true value=\"");
    out.print(btn_reset_form);
    out.write("\" class=\"btn\">\r\n\t\t\t");
    }
    out.write("\r\n                ");
    // The test button has no name, so its label reaches the server only through realAction.
    out.write("<input type=\"button\" value=\"");
    out.print(btn_test);
    out.write("\" class=\"btn\" onClick=\"setAction(this);\">\r\n                ");
    // The apply control is a submit button, but the form's onSubmit returns false, so the post
    // goes out only through its onClick handler.
    out.write("<input type=\"submit\" name=\"sumbitAction\" value=\"");
    out.print(btn_apply);
    out.write("\" class=\"btn\" onClick=\"setAction(this);\" id='btnApply'>\r\n            ");
    out.write("</td>\r\n            ");
    out.write("<td colspan='8'>");
    out.write("</td>\r\n        ");
    out.write("</tr>\r\n\r\n        ");
    // After any submission a footer shows the escaped action label and the I18nDate created at the
    // start of the request.
    if( formSubmitted ) {
    out.write("\r\n        ");
    out.write("<tr>");
    out.write("<td colspan=\"14\" align=\"center\" class=\"normalBlue\">");
    out.print(bundle.getString("admin_msg_last_updated_via"));
    out.write(" ");
    out.print(StringUtil.escapeHtml(realAction));
    out.write(": ");
    out.write("<i>");
    // Printing the object writes its string form.
    out.print(i18nDate);
    out.write("</i>");
    out.write("</td>");
    out.write("</tr>\r\n        ");
    }
    out.write("\r\n        ");
    out.write("</table>\r\n\r\n        ");
    out.write("</form>\r\n\r\n        ");
    out.write("</div>\r\n        ");
    out.write("</div>\r\n    ");
    out.write("</td>\r\n    ");
    out.write("<td class=\"vertLine\">");
    out.write("<img src=\"");
    out.print(contextPath);
    out.write("/images/clear.gif\">");
    out.write("</td>\r\n");
    out.write("</tr>\r\n");
    out.write("<td class=\"hortLine\" colspan=\"3\">");
    out.write("<img src=\"");
    out.print(contextPath);
    out.write("/images/clear.gif\">");
    out.write("</td>\r\n");
    out.write("</table>\r\n\r\n");
    out.write("\r\n");

    }

    // The closing tags are written for every branch, including the three failure bodies.
    out.write("\r\n\r\n");
    out.write("</body>\r\n");
    out.write("</html>\r\n\r\n");
} catch (Throwable t) {   
			// Restores the original writer and drops buffered output, so the error page starts
			// clean. A buffer size of 0 means output went straight to the client and there is
			// nothing to clear.
			out = _jspx_out;
			if(out != null && out.getBufferSize() != 0)
				out.clearBuffer();
			// The Throwable is passed on only when a page context was obtained; it decides between
			// the error page and rethrowing.
			if(pageContext != null) pageContext.handlePageException(t);
		} finally {
			// Releasing always runs, including after the early return to the login page.
			if(_jspxFactory != null) _jspxFactory.releasePageContext(pageContext);
		}
	}
}
