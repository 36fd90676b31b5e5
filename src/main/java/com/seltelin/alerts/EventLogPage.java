/*
 * Builds the event log page for a logged-in user: a list of event entries handed over in request
 * attributes, a hidden details panel for each entry, and a filter form that posts back to the
 * event log action under the context path. _jspService checks the session, loads the locale's
 * label and column-width bundles into fields, and reads the entries, sort and filter attributes.
 * It then writes the markup and calls renderRow once per entry, and renderRow reads those same
 * fields. The page does not sort or filter anything itself. It keeps or reverses the array order,
 * refills the filter boxes, and embeds a script that flips the sort order, boxes the clicked row,
 * shows its details and confirms deletion before submitting.
 */
package com.seltelin.alerts;

import com.seltelin.central.LocalSystemType;
import com.seltelin.central.report.ReportEntry;
import com.seltelin.i18n.I18nDate;
import com.seltelin.i18n.ModeResourceBundle;
import com.seltelin.util.StringUtil;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.servlet.ServletConfig;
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
 * <h2>View Event Log</h2>
 *
 * <p>Displays entries in the system's Event Log.  Each row displays the event
 * number, date and time of the event, event type, IP address and machine name.
 *
 * <p>Clicking on a row will bring up further details.  For performance
 * events, the recorded processes with their CPU and memory use are listed.
 *
 * <p>In addition, clicking on the column heading (e.g, "Event Number") will
 * sort the entries by that column, toggling between ascending and descending
 * order.
 *
 * <p><b>Attributes</b>
 *
 * <ul>
 *   <li><i>eventLogEntries</i> - An array containing the event log entries.
 *       It is a servlet request attribute.</li>
 *   <li><i>msg</i> - Errors or confirmation messages.</li>
 *   <li><i>sortorder</i> - Determines the sort order of entries.</li>
 *   <li><i>sortcol</i> - The column the entries are sorted by.</li>
 *   <li><i>fmin, fmax</i> - Filter by minimum and maximum event number.</li>
 *   <li><i>ftype</i> - Filter by event type.</li>
 *   <li><i>fmachine</i> - Filter by machine name.</li>
 *   <li><i>fip</i> - Filter by machine IP.</li>
 * </ul>
 *
 * <p><b>Dependencies</b>
 * <ul>
 *   <li><code>com.seltelin.util.StringUtil</code> for
 *       formatting client input.</li>
 *   <li><code>com.seltelin.i18n.I18nDate</code> for formatting dates and times.</li>
 *   <li><code>com.seltelin.i18n.ModeResourceBundle</code> for providing locale-
 *       specific textual data.</li>
 * </ul>
 *
 * @see com.seltelin.central.report.ReportEntry
 */
public class EventLogPage extends HttpJspBase {

  /**
   * Set from the eventLogEntries attribute. When a request lacks that attribute, the array from an
   * earlier request stays here, but entryCount stays 0, so none of it is rendered or shown in
   * details.
   */
  ReportEntry[] entries;
  /**
   * Column key taken from the sortcol attribute. renderRow and the header cells compare it with
   * logid, date, type, ip and hostname. It is also echoed into the hidden sortcol field and into
   * the echo() script, where it decides whether a header click flips the order.
   */
  String sortColumn = null;
  /**
   * Read from the appLocale application attribute on every request. It picks both bundles below.
   */
  Locale locale = null;
  /**
   * Label source for the whole page. getModeString is used for the title and the platform event
   * trap label, and getString for every other key.
   */
  ModeResourceBundle messages = null;
  /**
   * Width bundle looked up by cw_event_log_* keys, so header cells and row cells get matching
   * widths for the same locale.
   */
  ResourceBundle columnWidths = null;

  /**
   * String.valueOf turns null into the text null before escaping. A missing field or detail value
   * therefore prints as null instead of throwing.
   */
  private static String escapeText(Object value) {
      return StringUtil.escape(String.valueOf(value));
  }

/**
 * Renders a row for each event log entry displayed.  Each row displays the
 * entry number, type, date and time, IP address of the machine that generated
 * the event, and the hostname of the machine generating the event.
 *
 * @param i          Index of the entry in the entries array.
 * @param ctxtpath   The context path for accessing resources.
 * @return           An HTML-formatted table row as a String.
 *
 */
  public String renderRow(int i, String ctxtpath) {
      StringBuffer sb = new StringBuffer();
      // Clicking the row calls display(i) in the page script, which opens the details div whose id
      // is i. Mouseover copies the index into the hidden debug field of form f1.
      sb.append("<tr id='test' onmouseover=f1.debug.value=\"" + i + "\" onclick=\"display('" + i + "');\" style=\"border-style : 'solid';height=20px;border-color :black \" >\r\n");
      String color = "";
      // Stripes follow the array index, not the position on screen. Even indexes get whitesmoke
      // and odd ones get white, so in reversed order the stripe pattern still follows the index.
      if(i%2==0)
         color = "whitesmoke";
      else
         color = "white";
      // One colour per tintable column: logid, date, ip and hostname. The type cell always uses
      // the plain row colour.
      String color1 = color,
             color2 = color,
             color3 = color,
             color4 = color;

      // This is the same colour as even-index rows, so the sorted column only changes on odd-index
      // rows. For example, sorting by ip turns the ip cell of row 3 from white to whitesmoke,
      // while row 2 looks unchanged.
      String sortedColumnColor = "whitesmoke";

      // The match is exact and case-sensitive. A sortColumn of type, or any unknown key, leaves
      // all four colours at the row colour. sortColumn must be non-null before renderRow is
      // called.
      if(this.sortColumn.compareTo("logid")==0)
         color1 = sortedColumnColor;
      else if(this.sortColumn.compareTo("date")==0)
         color2 = sortedColumnColor;
      else if(this.sortColumn.compareTo("ip")==0)
         color3 = sortedColumnColor;
      else if(this.sortColumn.compareTo("hostname")==0)
         color4 = sortedColumnColor;

      // The first cell takes its width from cw_event_log_1a, while the header cell uses
      // cw_event_log_1. Its id, for example 4id for index 4, is one of the nine ids that
      // highlight() looks up: 4id, 4space1, 4date, 4space2, 4type, 4space3, 4ip, 4space4 and
      // 4name. Renaming any of them breaks the row box.
      sb.append("<td id=\""+i+"id\" width='"+columnWidths.getString("cw_event_log_1a")+"' class='alignRight' style='border;  padding-left:5px; padding-right:5px ; background-color: "+color1+"; font-size: 12px;' nowrap>" + entries[i].getLogId() + "</td>\r\n");
      // Spacer cells carry ids too, because highlight() draws top and bottom borders across them
      // so the selected row reads as one box.
      sb.append("<td id=\""+i+"space1\" style='width=1px;  white-space: nowrap;'><img src='" + ctxtpath + "/images/clear.gif' border='0'></td>\r\n");
       // The timestamp arrives as a string and is parsed as a long. Text that is not a decimal
       // number throws NumberFormatException, which leaves renderRow and is handled by the catch
       // in _jspService.
       I18nDate ts = new I18nDate( Long.parseLong(entries[i].getTimestamp()) );
      sb.append("<td id=\""+i+"date\" width='"+columnWidths.getString("cw_event_log_2")+"' style='background-color: "+color2+"; font-size: 12px; padding-left:5px; padding-right: 5px;'>" + ts + "</td>\r\n");

      sb.append("<td id=\""+i+"space2\" style='width=1px; white-space: nowrap;'><img src='" + ctxtpath + "/images/clear.gif' border='0' width='1px'></td>\r\n");

      // Codes 1 to 7 are replaced by localized labels; for example, 5 becomes the performance
      // utilization label. Any other code, such as 9, stays as its escaped raw text. The checks
      // run one after another rather than as an else chain, so each later check tests the text
      // already produced.
      String typeCode = escapeText(entries[i].getTypeCode());
      if(typeCode.compareToIgnoreCase("1")==0)
         typeCode =  messages.getModeString("admin_smc_alerts_platform_event_traps");
      if(typeCode.compareToIgnoreCase("2")==0)
         typeCode =  messages.getString("admin_smc_alerts_hardware_events");
      if(typeCode.compareToIgnoreCase("3")==0)
         typeCode =  messages.getString("admin_smc_alerts_network_events");
      if(typeCode.compareToIgnoreCase("4")==0)
         typeCode =  messages.getString("admin_smc_alerts_storage_events");
      if(typeCode.compareToIgnoreCase("5")==0)
         typeCode =  messages.getString("admin_smc_alerts_performance_utilization_events");
      if(typeCode.compareToIgnoreCase("6")==0)
         typeCode =  messages.getString("admin_smc_alerts_asset_monitoring_events");
      if(typeCode.compareToIgnoreCase("7")==0)
         typeCode =  messages.getString("admin_smc_alerts_server_absent");
      // Uses color, the plain stripe colour, so the type column is never tinted, even when the
      // list is sorted by type.
      sb.append("<td id=\""+i+"type\" width='"+columnWidths.getString("cw_event_log_3")+"' style='background-color: "+color+"; font-size: 12px; padding-left:5px; padding-right: 5px;' nowrap>" + typeCode + "</td>\r\n");

      sb.append("<td id=\""+i+"space3\" style='width=1px; white-space: nowrap;'><img src='" + ctxtpath + "/images/clear.gif' border='0' width='1px'></td>\r\n");

      // The IP text comes from the entry and is escaped before it goes into the cell.
      sb.append("<td id=\""+i+"ip\" width='"+columnWidths.getString("cw_event_log_4")+"' style='background-color: "+color3+"; font-size: 12px; padding-left:5px; padding-right: 5px;' nowrap>" + escapeText(entries[i].getIp()) + "</td>\r\n");

      sb.append("<td id=\""+i+"space4\" style='width=1px; white-space: nowrap;'><img src='" + ctxtpath + "/images/clear.gif' border='0' width='1px'></td>\r\n");

      // The hostname is escaped the same way. The cell's id suffix name is the last id that
      // highlight() uses, and that cell gets the right border.
      sb.append("<td id=\""+i+"name\" width='"+columnWidths.getString("cw_event_log_5")+"' style=' background-color: "+color4+"; font-size: 12px; padding-left:5px; padding-right: 5px;' nowrap>" + escapeText(entries[i].getHostname()) + "</td>\r\n");

      sb.append("</tr>\r\n");

    // Returns the complete table row markup. _jspService prints it inside the logs table in the
    // chosen order.
    return sb.toString();
    }

  /**
   * Paths of pages included into this one. The only entry is the login check page, added once when
   * the class loads.
   */
  private static Vector _jspx_includes = new Vector<>(1);

    static {
      _jspx_includes.add("/includes/loginCheck.jsp");
    }

  /**
   * Returns the shared static Vector itself, so a caller that changes it changes what every
   * instance reports.
   */
  public List getIncludes() {
    return _jspx_includes;
  }

  // One request at a time: renderRow reads the entries and texts that each request sets in the fields.
  public synchronized void _jspService(HttpServletRequest request, HttpServletResponse response)
        throws IOException, ServletException {

      // Declared before the try so that catch and finally can reach them. pageContext stays null
      // if getPageContext fails, and finally only releases it when the factory was obtained.
      JspFactory _jspxFactory = null;
      PageContext pageContext = null;
      HttpSession session = null;
      ServletContext application = null;
      ServletConfig config = null;
      JspWriter out = null;
      Object page = this;
      JspWriter _jspx_out = null;


    try {
      _jspxFactory = JspFactory.getDefaultFactory();
      // The content type and charset are set before any output, so the header agrees with the
      // UTF-8 meta tag written in the head.
      response.setContentType("text/html; charset=UTF-8");
      // Asks for a session, an 8192-character buffer and autoflush. The buffer lets the catch
      // block discard output not yet sent.
      pageContext = _jspxFactory.getPageContext(this, request, response,
      			null, true, 8192, true);
      application = pageContext.getServletContext();
      config = pageContext.getServletConfig();
      session = pageContext.getSession();
      out = pageContext.getOut();
      _jspx_out = out;

      // Login gate. A missing or blank username attribute forwards to /login.jsp, and the method
      // returns before any markup is written. Without the return, the page would go on writing
      // after the forward.
      if (session.getAttribute("username") == null || "".equals(( (String) session.getAttribute("username")).trim()) ) {
          application.getRequestDispatcher("/login.jsp").forward(request, response);
          return;
      }

      _jspx_out.write('\r');
      _jspx_out.write('\n');
      _jspx_out.write('\r');
      _jspx_out.write('\n');
      _jspx_out.write('\r');
      _jspx_out.write('\n');
      _jspx_out.write('\r');
      _jspx_out.write('\n');
      _jspx_out.write('\r');
      _jspx_out.write('\n');

      // The Content-Language header is the language tag of appLocale, for example en-US. The same
      // attribute is read again below to choose the bundles.
      response.setHeader("Content-Language", ((Locale)application.getAttribute("appLocale")).toLanguageTag());
      _jspx_out.write("\r\n\r\n");
      _jspx_out.write("\r\n\r\n\r\n");

      // The locale and both bundles are stored in fields on every request, because renderRow reads
      // them when each row is drawn.
      locale = (Locale)application.getAttribute("appLocale");
      messages = new ModeResourceBundle("com/syam/i18n/Resources", locale);
      columnWidths = ResourceBundle.getBundle("com/syam/i18n/ColumnWidth", locale);

            String ctxtpath = request.getContextPath() ;
            // Prefix printed in front of any msg text in the error area.
            String error = messages.getString("admin_error_occurred");
            int entryCount = 0 ;
            // Without eventLogEntries, entryCount stays 0. entryCount, not entries.length, bounds
            // both row loops and the details loop, and it guards the onload call.
            if (null!=request.getAttribute("eventLogEntries")){
               entries = (ReportEntry[]) request.getAttribute("eventLogEntries");
               entryCount = entries.length;
            }

            // A missing msg becomes empty, so the error area prints nothing.
            String sMsg = (String) request.getAttribute( "msg" );
            if( sMsg == null )
               sMsg = "";

            // sortorder 1 means the array is walked from its last index; any other value means
            // index order. Both sortorder and sortcol must be present, because later lines call
            // intValue and compareTo on them directly.
            Integer nSortOrder = (Integer)request.getAttribute("sortorder");
            sortColumn = (String)request.getAttribute("sortcol");

            // The filter values are only written back into the filter form so the user sees what
            // was last submitted.
            Integer fmin = (Integer)request.getAttribute("fmin");
            Integer fmax = (Integer)request.getAttribute("fmax");
            Integer ftype = (Integer)request.getAttribute("ftype");
            String fmachine = (String)request.getAttribute("fmachine");
            String fip = (String)request.getAttribute("fip");

              _jspx_out.write("\r\n\r\n\r\n");
              _jspx_out.write("<html>\r\n");
              _jspx_out.write("<head>\r\n    ");
              _jspx_out.write("<meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\">\r\n\t");
              _jspx_out.write("<title>");
              _jspx_out.print(messages.getModeString("admin_smc_alerts_title"));
              _jspx_out.write("</title>\r\n    ");
              _jspx_out.write("<link rel=\"stylesheet\" type=\"text/css\" href=\"");
              _jspx_out.print(ctxtpath);
              _jspx_out.write('/');
              _jspx_out.print(messages.getString("admin_css_file"));
              _jspx_out.write("\">\r\n    ");
              _jspx_out.write("<link rel=\"stylesheet\" type=\"text/css\" href=\"");
              _jspx_out.print(ctxtpath);
              _jspx_out.write('/');
              _jspx_out.print(messages.getString("admin_custom_css_file"));
              _jspx_out.write("\">\r\n    ");
              // The only external script is session.js. The onload handler below starts with
              // updateSessionInfo(), which is not defined in this page's own script block.
              _jspx_out.write("<script src='");
              _jspx_out.print(ctxtpath );
              _jspx_out.write("/scripts/session.js'>");
              _jspx_out.write("</script>\r\n");
              _jspx_out.write("</head>\r\n\r\n");
              _jspx_out.write("<body class='alerts' onload=\"updateSessionInfo();");
// Onload opens the details of the entry in the top row. With order 0 that is index 0; otherwise it
// is the last index. For example, 5 entries in reversed order render 4, 3, 2, 1, 0, so
// display('4') runs. With no entries, nothing is added.
if(entryCount!=0) { if(nSortOrder.intValue()==0){
              _jspx_out.write("display('0')");
}else {
              _jspx_out.write("display('");
              _jspx_out.print(entries.length-1);
              _jspx_out.write("')");
 } }
              _jspx_out.write("\">\r\n\r\n");
              _jspx_out.write("<div class='header' style='text-align:center;'>");
              _jspx_out.print(messages.getString("admin_event_log"));
              _jspx_out.write("</div>");
              _jspx_out.write("<br>");
              _jspx_out.write("<br>\r\n");
              _jspx_out.write("\r\n\r\n");
              _jspx_out.write("<table border=\"0\" cellpadding=\"0\" cellspacing=\"0\" width=\"100%\">\r\n");
              _jspx_out.write("<!-- row that contains the \"event log\" tab -->\r\n");
              _jspx_out.write("<tr>\r\n\t");
              _jspx_out.write("<td colspan=\"3\">\r\n\t\t");
              _jspx_out.write("<table border=\"0\" cellpadding=\"0\" cellspacing=\"0\" width=\"100%\">\r\n    \t");
              _jspx_out.write("<tr valign=\"bottom\">\r\n        \t");
              _jspx_out.write("<td width=\"10\">");
              _jspx_out.write("<div class=\"tabPadding\">&nbsp");
              _jspx_out.write("</div>");
              _jspx_out.write("</td>\r\n        \t");
              _jspx_out.write("<td>\r\n            \t");
              _jspx_out.write("<div class='tabUp' id=\"tab_0\">");
              _jspx_out.write("<img src=\"");
              _jspx_out.print(ctxtpath);
              _jspx_out.write("/images/icons/event_log.gif\" border=\"0\" height=\"16\" width=\"16\" align=\"absmiddle\">\r\n            \t&nbsp;");
              _jspx_out.print(messages.getString("admin_event_log"));
              _jspx_out.write("\r\n            \t");
              _jspx_out.write("</div>\r\n        \t");
              _jspx_out.write("</td>\r\n        \t");
              _jspx_out.write("<td width=\"100%\">");
              _jspx_out.write("<div class=\"tabPadding\">&nbsp;");
              _jspx_out.write("</div>");
              _jspx_out.write("</td>\r\n    \t");
              _jspx_out.write("</tr>\r\n    \t");
              _jspx_out.write("</table>\r\n    ");
              _jspx_out.write("</td>\r\n");
              _jspx_out.write("</tr>\r\n");
              _jspx_out.write("<tr>\r\n    ");
              _jspx_out.write("<td class=\"vertLine\">");
              _jspx_out.write("<img src=\"");
              _jspx_out.print(ctxtpath);
              _jspx_out.write("/images/clear.gif\">");
              _jspx_out.write("</td>\r\n    ");
              _jspx_out.write("<td bgcolor=\"white\" width=\"100%\">\r\n    \t");
              // Form f1 wraps the lists and the filter box. The script and buttons submit it with
              // CMD set to sort, delete or export.
              _jspx_out.write("<form name=\"f1\" method=\"POST\" action=\"");
              _jspx_out.print(ctxtpath);
              _jspx_out.write("/syam/EventLog\">\r\n    \t");
              _jspx_out.write("<div class='contentContainer'>\r\n\r\n        ");
              _jspx_out.write("<div class='errorMsg'>");
              // The error area shows the prefix followed by msg only when msg is non-empty;
              // otherwise the div stays empty.
              _jspx_out.print( !sMsg.equals("") ? error+sMsg : "");
              _jspx_out.write("</div>\r\n        ");
              _jspx_out.write("<br>\r\n\r\n        ");
              _jspx_out.write("<table border='0' style='width: 708px; background-color: white;' cellpadding='0' cellspacing='0'>\r\n        ");
              _jspx_out.write("<tr>");
              _jspx_out.write("\r\n            ");
              _jspx_out.write("<td width='");
              _jspx_out.print(columnWidths.getString("cw_event_log_1"));
              // Each header cell calls echo() with its column key. echo() stores the key in
              // sortcol and resubmits with CMD sort.
              _jspx_out.write("' class='alignLeft'  style='background-color: gray; color: white; font-size: 12px; padding-left:5px; padding-right: 5px;' id=\"logid\" nowrap onClick=\"echo('logid')\" >");
              _jspx_out.print(messages.getString("admin_event_log_event_number"));
              _jspx_out.write("\r\n            \t");
// Only the sorted column gets an arrow: order 1 shows the down arrow and any other order shows the
// up arrow. Header matching ignores case, while the cell tinting in renderRow does not.
if(sortColumn.compareToIgnoreCase("logid")==0) { if(nSortOrder.intValue()==1){ _jspx_out.print("<img src='/images/icons/misc/ms_arrow_down.gif' border='0'>"); } else { _jspx_out.print("<img src='/images/icons/misc/ms_arrow_up.gif' border='0'>"); } }
              _jspx_out.write("\r\n            ");
              _jspx_out.write("</td>\r\n            ");
              _jspx_out.write("<td style='white-space: nowrap; width=1px'>");
              _jspx_out.write("<img src='");
              _jspx_out.print(ctxtpath);
              _jspx_out.write("/images/clear.gif' border='0' width='1px'>");
              _jspx_out.write("</td>\r\n            ");
              _jspx_out.write("<td width='");
              _jspx_out.print(columnWidths.getString("cw_event_log_2"));
              _jspx_out.write("' class='alignLeft' style=' background-color: gray; color: white; font-size: 12px; padding-left:5px; padding-right: 5px;' onClick=\"echo('date')\">");
              _jspx_out.print(messages.getString("admin_event_log_date"));
              _jspx_out.write("\r\n            \t");
if(sortColumn.compareToIgnoreCase("date")==0) { if(nSortOrder.intValue()==1){ _jspx_out.print("<img src='/images/icons/misc/ms_arrow_down.gif' border='0'>"); } else { _jspx_out.print("<img src='/images/icons/misc/ms_arrow_up.gif' border='0'>"); } }
              _jspx_out.write("\r\n            ");
              _jspx_out.write("</td>\r\n            ");
              _jspx_out.write("<td style='white-space: nowrap; width=1px'>");
              _jspx_out.write("<img src='");
              _jspx_out.print(ctxtpath);
              _jspx_out.write("/images/clear.gif' border='0' width='1px'>");
              _jspx_out.write("</td>\r\n\r\n            ");
              _jspx_out.write("<td width='");
              _jspx_out.print(columnWidths.getString("cw_event_log_3"));
              _jspx_out.write("' class='alignLeft'  style='background-color: gray; color: white; font-size: 12px; padding-left:5px; padding-right: 5px;' onClick=\"echo('type')\" nowrap>");
              _jspx_out.print(messages.getString("admin_event_log_event_type"));
              _jspx_out.write("\r\n               \t");
if(sortColumn.compareToIgnoreCase("type")==0) { if(nSortOrder.intValue()==1){ _jspx_out.print("<img src='/images/icons/misc/ms_arrow_down.gif' border='0'>"); } else { _jspx_out.print("<img src='/images/icons/misc/ms_arrow_up.gif' border='0'>"); } }
              _jspx_out.write("\r\n            ");
              _jspx_out.write("</td>\r\n            ");
              _jspx_out.write("<td style='white-space: nowrap; width=1px'>");
              _jspx_out.write("<img src='");
              _jspx_out.print(ctxtpath);
              _jspx_out.write("/images/clear.gif' border='0' width='1px'>");
              _jspx_out.write("</td>\r\n\r\n            ");
              _jspx_out.write("<td width='");
              _jspx_out.print(columnWidths.getString("cw_event_log_4"));
              _jspx_out.write("' class='alignLeft'  style='background-color: gray; color: white; font-size: 12px; padding-left:5px; padding-right: 5px;' nowrap onClick=\"echo('ip')\" id=\"logid\">");
              _jspx_out.print(messages.getString("admin_details_network_ip_address"));
              _jspx_out.write("\r\n             \t");
if(sortColumn.compareToIgnoreCase("ip")==0) { if(nSortOrder.intValue()==1){ _jspx_out.print("<img src='/images/icons/misc/ms_arrow_down.gif' border='0'>"); } else { _jspx_out.print("<img src='/images/icons/misc/ms_arrow_up.gif' border='0'>"); } }
              _jspx_out.write("\r\n            ");
              _jspx_out.write("</td>\r\n            ");
              _jspx_out.write("<td style='white-space: nowrap; width=1px'>");
              _jspx_out.write("<img src='");
              _jspx_out.print(ctxtpath);
              _jspx_out.write("/images/clear.gif' border='0' width='1px'>");
              _jspx_out.write("</td>\r\n\r\n            ");
              _jspx_out.write("<td width='");
              _jspx_out.print(columnWidths.getString("cw_event_log_5"));
              _jspx_out.write("' class='alignLeft'  style='background-color: gray; color: white; font-size: 12px; padding-left:5px; padding-right: 5px;' nowrap onClick=\"echo('hostname');\">");
              _jspx_out.print(messages.getString("admin_details_system_machine_name"));
              _jspx_out.write("\r\n            \t");
if(sortColumn.compareToIgnoreCase("hostname")==0) { if(nSortOrder.intValue()==1){ _jspx_out.print("<img src='/images/icons/misc/ms_arrow_down.gif' border='0'>"); } else { _jspx_out.print("<img src='/images/icons/misc/ms_arrow_up.gif' border='0'>"); } }
              _jspx_out.write("\r\n            ");
              _jspx_out.write("</td>\r\n        ");
              _jspx_out.write("</tr>\r\n        ");
              _jspx_out.write("</table>\r\n\r\n    ");
              // CMD starts empty and is filled by a button or by echo() just before submit.
              // sortcol and sortorder carry the current state so echo() can decide whether to flip
              // it.
              _jspx_out.write("<input type=\"hidden\" name=\"CMD\">\r\n    ");
              _jspx_out.write("<input type=\"hidden\" name=\"sortcol\" value=\"");
              _jspx_out.print(sortColumn);
              _jspx_out.write("\">\r\n    ");
              _jspx_out.write("<input type=\"hidden\" name=\"sortorder\" value=\"");
              _jspx_out.print(nSortOrder);
              _jspx_out.write("\">\r\n\r\n\t");
              _jspx_out.write("<!-- //////////////////////////////////////////////////////   List of Events  ///////////////////////////////////////////////////////// -->\r\n\t\t");
              // Rows go into a fixed-height scrolling box. The logs table has no header of its
              // own; the header table above supplies the labels, using the same width keys.
              _jspx_out.write("<div style='overflow: scroll; border: solid gray 1px; height: 200px; width: 725px;'>\r\n\r\n\t    ");
              _jspx_out.write("<table border=0 style=' width=700px; background-color: white;' cellspacing='0' cellpadding=0 id='logs'>\r\n\t\t");
// Order 1 prints rows from entryCount-1 down to 0; any other value prints from 0 up. Each row
// keeps its array index as its id either way, which display() and highlight() rely on.
if(nSortOrder.intValue()==1) { for(int i=entryCount-1; i>=0; i--) { 
              _jspx_out.print(renderRow(i, ctxtpath ));
}} else {for(int i=0; i<entryCount; i++) { 
              _jspx_out.print(renderRow(i, ctxtpath ));
}}
              _jspx_out.write("\r\n\t    ");
              _jspx_out.write("</table>\r\n\t    ");
              _jspx_out.write("</div>&nbsp\r\n\t\t");
              // Receives the index of the row under the mouse from each row's onmouseover.
              _jspx_out.write("<input type=\"hidden\" name=\"debug\">\r\n\r\n\t    ");
              _jspx_out.write("<p>\r\n\r\n\t    ");
              _jspx_out.write("<table border=0 style='1px blue; width:695px; background-color: white;' cellpadding='0' cellspacing='0'>\r\n\t    ");
              _jspx_out.write("<tr>\r\n\t        ");
              _jspx_out.write("<td class='alignRight'  style='width:45px; background-color: gray; color: white; font-size: 12px; white-space: nowrap; padding-left:5px; padding-right: 5px;' nowrap>");
              _jspx_out.print(messages.getString("admin_event_log_details"));
              _jspx_out.write("</td>\r\n\t    ");
              _jspx_out.write("</tr>\r\n\t    ");
              _jspx_out.write("</table>\r\n\t    ");
              _jspx_out.write("<!-- //////////////////////////////////////////////////////   Details  ///////////////////////////////////////////////////////// -->\r\n\r\n\t    ");
              // Details box. Every entry's div is written here hidden, and display() shows only
              // one at a time.
              _jspx_out.write("<div style='overflow: scroll; border: solid gray 1px; height: 100px; width: 725px;'>\r\n\t    ");
              _jspx_out.write("<table border=0 style='height: 100%; width: 700px; background-color: white;' cellpadding='0' cellspacing='0'>\r\n\t\t");
              _jspx_out.write("<tr>\r\n            ");
              _jspx_out.write("<td >\r\n            ");

                // One hidden div per entry, always in index order, with the index as its id. It
                // matches the display(i) call on the row, so the details shown belong to the
                // clicked entry whatever the row order.
                for(int i=0; i<entryCount; i++) {

              _jspx_out.write("\r\n                    ");
              _jspx_out.write("<div style='display:none' id=\"");
              _jspx_out.print(i);
              _jspx_out.write("\">\r\n                    ");
              _jspx_out.write("<font style='padding-left:5px; padding-right: 5px;font-size: 12px;' >");
              // The description is escaped; a null description prints as null.
              _jspx_out.print(escapeText(entries[i].getDescription()));
              _jspx_out.write("</font>\r\n            ");

                // performance events carry a list of processes in their details
                if( entries[i].getTypeCode().compareTo("5") == 0 ) {
                    // The details map is only read for type 5 entries.
                    LinkedHashMap details = entries[i].getDetails();

                    // The process table is drawn only when a process numbered 1 exists. Other type
                    // 5 entries show the description alone.
                    if ( null != details.get("process1name") ) {

              _jspx_out.write("\r\n           \t\t\t");
              _jspx_out.write("<table border=0>\r\n\t\t\t\t\t");
              _jspx_out.write("<tr>\r\n\t\t\t\t\t\t");
              _jspx_out.write("<td align=\"middle\" style='font-size: 12px; white-space: nowrap; padding-left:5px; padding-right: 5px;' colspan=4>");
              _jspx_out.print(messages.getString("admin_details_software_summary"));
              _jspx_out.write("</td>\r\n\t\t\t\t\t");
              _jspx_out.write("</tr>\r\n\t\t\t\t\t");
              _jspx_out.write("<tr>\r\n\t\t\t\t\t\t");
              _jspx_out.write("<td class='alignRight' style='font-size: 12px; white-space: nowrap; padding-left:5px; padding-right: 5px;'>");
              _jspx_out.print(messages.getString("admin_details_software_id"));
              _jspx_out.write("</td>\r\n\t\t\t\t\t\t");
              _jspx_out.write("<td class='alignLeft' style='font-size: 12px; white-space: nowrap; padding-left:5px; padding-right: 5px;'>");
              _jspx_out.print(messages.getString("admin_details_software_image_name"));
              _jspx_out.write("</td>\r\n\t\t\t\t\t\t");
              _jspx_out.write("<td class='alignRight' style='font-size: 12px; white-space: nowrap; padding-left:5px; padding-right: 5px;'>");
              _jspx_out.print(messages.getString("admin_details_system_cpu"));
              _jspx_out.write("</td>\r\n\t\t\t\t\t\t");
              _jspx_out.write("<td class='alignRight' style='font-size: 12px; white-space: nowrap; padding-left:5px; padding-right: 5px;'>");
              _jspx_out.print(messages.getString("admin_details_system_memory"));
              _jspx_out.write("</td>\r\n\t\t\t\t\t");
              _jspx_out.write("</tr>\r\n\t\t\t\t");

                        // Tries process numbers from 0 up to details.size() - 1 and prints a row
                        // for each number that has a name key. For example, processes 1 to 3, each
                        // with id, name, cpu and mem keys, give a size of 12. Numbers 0 to 11 are
                        // tried, and rows print for 1, 2 and 3. A number at or above the map size
                        // is never reached.
                        int process=0;
                        while(process<details.size()){

                          if(null != details.get( "process" + process + "name" )){

              _jspx_out.print("<tr>");
              // All four values are escaped, and a missing id, cpu or mem key prints as null. A K
              // suffix is appended to the memory value, so a mem of 2048 shows as 2048K.
              _jspx_out.print("<td class='alignRight' style='font-size: 12px; white-space: nowrap; padding-left:5px; padding-right: 5px;' >"+ escapeText(details.get("process" + process + "id"))+ "</td>"+
                        "<td class='alignLeft' style='font-size: 12px; white-space: nowrap; padding-left:5px; padding-right: 5px;'>"+ escapeText(details.get("process" + process + "name")) + "</td>"+
                        "<td class='alignRight' style='font-size: 12px; white-space: nowrap; padding-left:5px; padding-right: 5px;'>"+ escapeText(details.get("process" + process + "cpu")) + "</td>"+
                        "<td class='alignRight' style='font-size: 12px; white-space: nowrap; padding-left:5px; padding-right: 5px;'>"+ escapeText(details.get("process" + process + "mem")) + "K</td>");
              _jspx_out.print("</tr>");

                          }
                          // The increment sits outside the if, so a gap in the numbering is
                          // skipped instead of stopping the loop.
                          process++;
                        }

              _jspx_out.write("\r\n\t\t\t\t\t");
              _jspx_out.write("</table>\r\n           \t\t");

                           }
                        }

                    // Closes the entry's div for every entry, whether or not a process table was
                    // printed.
                    _jspx_out.print("</div>");
                }

              _jspx_out.write("\r\n            ");
              _jspx_out.write("</td>\r\n\t\t");
              _jspx_out.write("</tr>\r\n\t\t");
              _jspx_out.write("</table>\r\n\t\t");
              _jspx_out.write("</div>\r\n\r\n\r\n\t\t");
              _jspx_out.write("<p>\r\n\t\t");
              _jspx_out.write("<!-- ////////////////////////////////////////////  Filter Box /////////////////////////////////////////////////////////////// -->\r\n\t\t");
              // Filter box heading. The inputs below are sent with the same form, so any submit
              // also carries the current filter values.
              _jspx_out.write("<table border=0 style='1px blue; width:713px; background-color: white;' cellpadding='0' cellspacing='0'>\r\n\t\t");
              _jspx_out.write("<tr>\r\n\t\t\t");
              _jspx_out.write("<td class='alignLeft'   style=\"color: midnightBlue;font-size: 10pt;font-weight: bold;font-family: verdana, arial, helvetica;\">");
              _jspx_out.print(messages.getString("admin_event_log_filtering_options"));
              _jspx_out.write("</td>\r\n\t\t");
              _jspx_out.write("</tr>\r\n\t    ");
              _jspx_out.write("<tr>\r\n\t\t\t");
              _jspx_out.write("<td height=\"5px\">");
              _jspx_out.write("</td>\r\n\t\t");
              _jspx_out.write("</tr>\r\n\t    ");
              _jspx_out.write("</table>\r\n\r\n\t\t");
              _jspx_out.write("<div style='width: 713px;'>\r\n\t\t");
              _jspx_out.write("<table border=0 style='height: 100%; width: 100%; background-color: white;' cellpadding='0' cellspacing='0'>\r\n\t\t");
              _jspx_out.write("<tr>\r\n\t\t\t");
              _jspx_out.write("<td style=\"font-size: 12px; padding-left:5px\" >");
              _jspx_out.print(messages.getString("admin_event_log_event_number"));
              _jspx_out.write("</font>");
              _jspx_out.write("</td>\r\n\t\t\t");
              _jspx_out.write("<td> ");
              _jspx_out.write("</td>\r\n\t\t\t");
              _jspx_out.write("<td style=\"font-size: 12px;\">");
              _jspx_out.write("<input type=\"text\" class=\"input short alignRight\" name=\"fmin\" value=\"");
// Echoes the last minimum event number, escaped; null leaves the box empty. fmax below follows the
// same rule.
if(null != fmin) { _jspx_out.print(StringUtil.escape(fmin + "")); }
              _jspx_out.write("\" maxlength=\"10\">&nbsp;~&nbsp;");
              _jspx_out.write("<input type=\"text\" class=\"input short alignRight\" name=\"fmax\" value=\"");
if(null != fmax) { _jspx_out.print(StringUtil.escape(fmax + "")); }
              _jspx_out.write("\" maxlength=\"10\">");
              _jspx_out.write("</td>\r\n\t\t\t");
              _jspx_out.write("<td> ");
              _jspx_out.write("</td>\r\n\t\t\t");
              _jspx_out.write("<td style=\"font-size: 12px;\">");
              _jspx_out.print(messages.getString("admin_event_log_event_type"));
              _jspx_out.write("</td>\r\n\t\t\t");
              _jspx_out.write("<td>");
              _jspx_out.write("</td>\r\n\t\t\t");
              _jspx_out.write("<td>\r\n\t\t\t\t");
              _jspx_out.write("<select name=\"ftype\" class=\"input short\">\r\n\t\t\t\t");
              _jspx_out.write("<option value=\"0\" ");
// Value 0 stands for all types and is selected when ftype is null or 0.
if(null==ftype || ftype.intValue()==0) {_jspx_out.print("selected=true");}
              _jspx_out.write('>');
              _jspx_out.print(messages.getString("admin_remote_management_ipmi_all"));
              _jspx_out.write(" ");
              _jspx_out.write("</option>\r\n\t\t\t\t");
// The platform event trap option, value 1, is offered only when LocalSystemType reports not
// enabled. Types 2 to 7 are always listed.
if(!LocalSystemType.getInstance().isEnabled()) {
              _jspx_out.write("\r\n\t\t\t\t\t");
              _jspx_out.write("<option value=\"1\" ");
if(null!=ftype && ftype.intValue()==1) {_jspx_out.print("selected=true");}
              _jspx_out.write('>');
              _jspx_out.print(messages.getModeString("admin_smc_alerts_platform_event_traps"));
              _jspx_out.write("</option>\r\n\t\t\t\t");
}
              _jspx_out.write("\r\n\t\t\t\t");
              _jspx_out.write("<option value=\"2\" ");
if(null!=ftype && ftype.intValue()==2) {_jspx_out.print("selected=true");}
              _jspx_out.write('>');
              _jspx_out.print(messages.getString("admin_smc_alerts_hardware_events"));
              _jspx_out.write("</option>\r\n\t\t\t\t");
              _jspx_out.write("<option value=\"3\" ");
if(null!=ftype && ftype.intValue()==3) {_jspx_out.print("selected=true");}
              _jspx_out.write('>');
              _jspx_out.print(messages.getString("admin_smc_alerts_network_events"));
              _jspx_out.write("</option>\r\n\t\t\t\t");
              _jspx_out.write("<option value=\"4\" ");
if(null!=ftype && ftype.intValue()==4) {_jspx_out.print("selected=true");}
              _jspx_out.write('>');
              _jspx_out.print(messages.getString("admin_smc_alerts_storage_events"));
              _jspx_out.write("</option>\r\n\t\t\t\t");
              _jspx_out.write("<option value=\"5\" ");
if(null!=ftype && ftype.intValue()==5) {_jspx_out.print("selected=true");}
              _jspx_out.write('>');
              _jspx_out.print(messages.getString("admin_smc_alerts_performance_utilization_events"));
              _jspx_out.write("</option>\r\n\t\t\t\t");
              _jspx_out.write("<option value=\"6\" ");
if(null!=ftype && ftype.intValue()==6) {_jspx_out.print("selected=true");}
              _jspx_out.write('>');
              _jspx_out.print(messages.getString("admin_smc_alerts_asset_monitoring_events"));
              _jspx_out.write("</option>\r\n\t\t\t\t");
              _jspx_out.write("<option value=\"7\" ");
if(null!=ftype && ftype.intValue()==7) {_jspx_out.print("selected=true");}
              _jspx_out.write('>');
              _jspx_out.print(messages.getString("admin_smc_alerts_server_absent"));
              _jspx_out.write("</option>\r\n\t\t\t\t");
              _jspx_out.write("</select>\r\n\t\t\t");
              _jspx_out.write("</td>\r\n\t\t\t");
              _jspx_out.write("<td> ");
              _jspx_out.write("</td>\r\n\t\t\t");
              _jspx_out.write("<td rowspan=\"2\" align=\"center\">");
              _jspx_out.write("</td>\r\n\r\n\t\t");
              _jspx_out.write("</tr>\r\n\t\t");
              _jspx_out.write("<tr>\r\n\t\t\t");
              _jspx_out.write("<td style=\"font-size: 12px;padding-left:5px\">");
              _jspx_out.print(messages.getString("admin_details_system_machine_name"));
              _jspx_out.write("</td>\r\n\t\t\t");
              _jspx_out.write("<td> ");
              _jspx_out.write("</td>\r\n\t\t\t");
              _jspx_out.write("<td>");
              _jspx_out.write("<input type=\"text\" class=\"input short\" name=\"fmachine\" value=\"");
// The machine name and IP filters are escaped when written back; a null value leaves the box
// empty.
if(null != fmachine) {_jspx_out.print(StringUtil.escape(fmachine));}
              _jspx_out.write("\" maxlength=\"255\">");
              _jspx_out.write("</td>\r\n\t\t\t");
              _jspx_out.write("<td> ");
              _jspx_out.write("</td>\r\n\t\t\t");
              _jspx_out.write("<td style=\"font-size: 12px;\">");
              _jspx_out.print(messages.getString("admin_details_network_ip_address"));
              _jspx_out.write("</td>\r\n\t\t\t");
              _jspx_out.write("<td> ");
              _jspx_out.write("</td>\r\n\t\t\t");
              _jspx_out.write("<td>");
              _jspx_out.write("<input type=\"text\" class=\"input short\" name=\"fip\" value=\"");
if(null != fip) {_jspx_out.print(StringUtil.escape(fip));}
              _jspx_out.write("\" maxlength=\"15\">");
              _jspx_out.write("</td>\r\n\t\t");
              _jspx_out.write("</tr>\r\n\t\t");
              _jspx_out.write("<tr>\r\n\t\t\t");
              _jspx_out.write("<td colspan=\"8\" height=\"5px\">");
              _jspx_out.write("</td>\r\n\t\t");
              _jspx_out.write("</tr>\r\n\t\t");
              _jspx_out.write("<tr>\r\n\t\t\t");
              _jspx_out.write("<td colspan=\"8\" style=\"height=1px\" class='hortLine'>");
              _jspx_out.write("<img src=\"");
              _jspx_out.print(ctxtpath);
              _jspx_out.write("/images/clear.gif\">");
              _jspx_out.write("</tr>\r\n\t\t");
              _jspx_out.write("</tr>\r\n\t\t");
              _jspx_out.write("<tr>\r\n\t\t\t");
              _jspx_out.write("<td colspan=\"8\" height=\"5px\">");
              _jspx_out.write("</td>\r\n\t\t");
              _jspx_out.write("</tr>\r\n\t\t");
              _jspx_out.write("<tr>\r\n\t\t\t");
              _jspx_out.write("<td>");
              _jspx_out.write("<input style=\"font-size: 12px;\" type=\"button\" value=\"");
              _jspx_out.print(messages.getString("admin_btn_retrieve"));
              // Retrieve submits with CMD sort, keeping the current sortcol and sortorder and
              // sending whatever filter values are in the form.
              _jspx_out.write("\" onclick=\"f1.CMD.value='sort';f1.submit()\"  class=\"btn\">\r\n\t\t\t");
              _jspx_out.write("</td>\r\n\t\t\t");
              _jspx_out.write("<td>");
              _jspx_out.write("</td>\r\n\t\t\t");
              _jspx_out.write("<td>");
              _jspx_out.write("<input type=\"button\" value=\"");
              _jspx_out.print(messages.getString("admin_event_log_delete"));
              // Delete goes through confirmDeleteEvents() in the script. It submits CMD delete
              // only after the browser's confirm dialog is accepted.
              _jspx_out.write("\" onClick=\"confirmDeleteEvents()\"  class=\"btn\">");
              _jspx_out.write("</td>\r\n\t\t\t");
              _jspx_out.write("<td>");
              _jspx_out.write("</td>\r\n\t\t\t");
              _jspx_out.write("<td colspan=4>");
              _jspx_out.write("<input type=\"button\" value=\"");
              _jspx_out.print(messages.getString("admin_event_log_export"));
              // Export submits CMD export with the same hidden sort fields and filter values.
              _jspx_out.write("\" onClick=\"f1.CMD.value='export';f1.submit()\"  class=\"btn\">");
              _jspx_out.write("</td>\r\n\t\t");
              _jspx_out.write("</tr>\r\n\t\t");
              _jspx_out.write("</table>\r\n\t\t");
              _jspx_out.write("</div>\r\n\t");
              _jspx_out.write("</td>\r\n\t");
              _jspx_out.write("<td class=\"vertLine\">");
              _jspx_out.write("<img src=\"");
              _jspx_out.print(ctxtpath);
              _jspx_out.write("/images/clear.gif\">");
              _jspx_out.write("</td>\r\n");
              _jspx_out.write("</tr>\r\n\r\n");
              _jspx_out.write("<tr>\r\n");
              _jspx_out.write("<td class=\"hortLine\" colspan=\"3\">");
              _jspx_out.write("<img src=\"");
              _jspx_out.print(ctxtpath);
              _jspx_out.write("/images/clear.gif\">");
              _jspx_out.write("</td>\r\n");
              _jspx_out.write("</tr>\r\n");
              _jspx_out.write("</form>\r\n");
              _jspx_out.write("</table>\r\n");
              // In echo(), clicking the column that is already sorted flips sortorder between 1
              // and 0, while another column keeps the current order. For example, when sorted by
              // date with order 1, clicking Date sends date and 0, and clicking IP sends ip and 1.
              // The current sortColumn is printed into the script for this test.
              _jspx_out.write("<script language=\"JavaScript\">\r\n\r\nvar lastObj=\"hi\";\r\nvar lastRow;\r\n\r\nfunction echo(ele){\r\n\r\n\r\n\t//alert('col='+ele);\r\n\tf1.sortcol.value=ele;\r\n\tif(ele == \"");
              _jspx_out.print(sortColumn);
              // highlight() sets top and bottom borders on all nine cells of row nRow by id. The
              // first cell also gets a left border and the name cell a right border, so the row
              // appears boxed.
              _jspx_out.write("\"){\r\n\t\t//alert('flipping sort:'+f1.sortorder.value);\r\n\t\tif(f1.sortorder.value == \"1\"){\r\n\t\t\tf1.sortorder.value=\"0\";\r\n\t\t} else {\r\n\t\t\tf1.sortorder.value=\"1\";\r\n\t\t}\r\n\t}\r\n\r\n\r\n\r\n\r\n\r\n\tf1.CMD.value=\"sort\";\r\n\r\n\r\n\r\n\tf1.submit();\r\n}\r\n\r\nfunction highlight(nRow,szStyle){\r\n\t//f1.debug.value=szStyle;\r\n\r\n\tcolorid = nRow+\"id\";\r\n\tstyleObj = document.getElementById(colorid).style;\r\n\tstyleObj.borderBottom=szStyle;\r\n\tstyleObj.borderTop=szStyle;\r\n\tstyleObj.borderLeft=szStyle;\r\n\r\n\r\n\r\n\tcolorid = nRow+\"space1\";\r\n\tstyleObj = document.getElementById(colorid).style;\r\n\tstyleObj.borderBottom=szStyle;\r\n\tstyleObj.borderTop=szStyle;\r\n\r\n\tcolorid = nRow+\"date\";\r\n\tstyleObj = document.getElementById(colorid).style;\r\n\tstyleObj.borderBottom=szStyle;\r\n\tstyleObj.borderTop=szStyle;\r\n\r\n\tcolorid = nRow+\"space2\";\r\n\tstyleObj = document.getElementById(colorid).style;\r\n\tstyleObj.borderBottom=szStyle;\r\n\tstyleObj.borderTop=szStyle;\r\n\r\n\tcolorid = nRow+\"type\";\r\n\tstyleObj = document.getElementById(colorid).style;\r\n\tstyleObj.borderBottom=szStyle;\r\n\tstyleObj.borderTop=szStyle;\r\n");
              // display() ignores -1 and ignores a repeat of the open div. Otherwise it shows the
              // chosen div, hides the previous one, boxes the row in black and turns the previous
              // row's border white.
              _jspx_out.write("\r\n\tcolorid = nRow+\"space3\";\r\n\tstyleObj = document.getElementById(colorid).style;\r\n\tstyleObj.borderBottom=szStyle;\r\n\tstyleObj.borderTop=szStyle;\r\n\r\n\tcolorid = nRow+\"ip\";\r\n\tstyleObj = document.getElementById(colorid).style;\r\n\tstyleObj.borderBottom=szStyle;\r\n\tstyleObj.borderTop=szStyle;\r\n\r\n\tcolorid = nRow+\"space4\";\r\n\tstyleObj = document.getElementById(colorid).style;\r\n\tstyleObj.borderBottom=szStyle;\r\n\tstyleObj.borderTop=szStyle;\r\n\r\n\tcolorid = nRow+\"name\";\r\n\tstyleObj = document.getElementById(colorid).style;\r\n\tstyleObj.borderBottom=szStyle;\r\n\tstyleObj.borderTop=szStyle;\r\n\tstyleObj.borderRight=szStyle;\r\n\t/**/\r\n\r\n}\r\n\r\nvar clickHistory = new Array()\r\nvar nClickHistoryIndex = -1;\r\n////////////////////////////////////////\r\nfunction display(thistag) {\r\n\r\n   // if we get a -1, then we have no events, ignore\r\n   if(thistag==\"-1\")\r\n   \treturn;\r\n\r\n\r\n   // handle the details display\r\n   styleObj = document.getElementById(thistag).style;\r\n\r\n   if(lastObj==styleObj)\r\n   \treturn;\r\n\r\n   if (styleObj.display=='none') {\r\n   \tstyleObj.display = '';\r\n");
              _jspx_out.write("  \tlastObj.display = 'none';\r\n  \tlastObj=styleObj;\r\n   } else {\r\n   \tstyleObj.display = 'none';\r\n   }\r\n\r\n   // handle the row display and history\r\n\r\n   highlight(thistag,\"solid 1px black\");\r\n   if(null!=lastRow)\r\n   highlight(lastRow,\"solid 1px white\");\r\n  \tlastRow = thistag;\r\n\r\n}\r\nfunction confirmDeleteEvents() {\r\n    if( confirm(\"");
              // The localized delete prompt is placed inside the confirm() string literal.
              _jspx_out.print(messages.getString("admin_event_log_msg_prompt_delete_events"));
              _jspx_out.write("\") ) {\r\n        f1.CMD.value='delete';\r\n        f1.submit()\r\n    }\r\n}\r\n\r\n");
              _jspx_out.write("</script>\r\n");
              _jspx_out.write("\r\n\r\n");
              _jspx_out.write("</body>\r\n");
              _jspx_out.write("</html>");
    } catch (Throwable t) {
        // Any failure, such as a bad timestamp or a wrong attribute type, discards the buffered
        // output not yet sent. The error is then passed to the page context's error handling.
        out = _jspx_out;
        if (out != null && out.getBufferSize() != 0)
          out.clearBuffer();
        if (pageContext != null) pageContext.handlePageException(t);
    } finally {
      // Always returns the page context to the factory, whether the page finished, forwarded to
      // login or failed.
      if (_jspxFactory != null) _jspxFactory.releasePageContext(pageContext);
    }
  }
}
