/*
 * Renders the report request form for a logged-in user and writes the script that drives it.
 * _jspService first forwards to the login page when the session has no non-blank username. It then
 * loads a resource bundle for the application's appLocale attribute and reads the previous
 * request's parameters, so each field is filled in again. When a message is present and SubCMD is
 * html, only an error box with a close button is written. Otherwise the full form, which posts to
 * /syam/reports, is written, followed by group names fetched over RMI, sorted and emitted as
 * JavaScript arrays that swapReportOn copies into the subGroup list.
 */
package com.seltelin.alerts;

import com.seltelin.central.CentralManager;
import com.seltelin.central.CentralRemote;
import com.seltelin.central.ManagedSystem;
import com.seltelin.central.report.ReportEntry;
import com.seltelin.util.StringUtil;

import java.rmi.Naming;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.SortedMap;
import java.util.TreeMap;

import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.servlet.jsp.JspFactory;
import javax.servlet.jsp.JspWriter;

/**
 * Servlet whose _jspService builds the whole page on each request; the fields declared below
 * belong to the instance, so they are shared by every request this instance serves.
 */
public class ReportPage extends org.apache.jasper.runtime.HttpJspBase {


  

/* ----------------------------------------------------------------------------
    This jsp page allows input for generating file reports..
   ----------------------------------------------------------------------------
*/

	ReportEntry[] groupItems;
    Locale locale         = null;
    /**
     * Reassigned at the start of each request from the appLocale attribute, then read for the
     * page's labels and messages.
     */
    ResourceBundle bundle = null;


  /**
   * Holds one entry, the login check page, whose logic appears inline near the top of _jspService.
   */
  private static java.util.Vector _jspx_includes;

  static {
    _jspx_includes = new java.util.Vector(1);
    _jspx_includes.add("/includes/loginCheck.jsp");
  }

  /**
   * Returns the static list itself, so a caller that changes it changes it for every instance of
   * this class.
   */
  public java.util.List getIncludes() {
    return _jspx_includes;
  }

  /**
   * Writes the response in one pass through a page context that has a session, an 8192-character
   * buffer and auto-flush; any Throwable clears the unflushed part of the buffer and is passed to
   * the page context to handle.
   */
  public void _jspService(HttpServletRequest request, HttpServletResponse response)
        throws java.io.IOException, ServletException {

    JspFactory _jspxFactory = null;
    javax.servlet.jsp.PageContext pageContext = null;
    HttpSession session = null;
    ServletContext application = null;
    ServletConfig config = null;
    JspWriter out = null;
    Object page = this;
    JspWriter _jspx_out = null;


    try {
      _jspxFactory = JspFactory.getDefaultFactory();
      // Set before any output is written, so the UTF-8 charset applies to everything the writer
      // produces.
      response.setContentType("text/html; charset=UTF-8");
      pageContext = _jspxFactory.getPageContext(this, request, response,
      			null, true, 8192, true);
      application = pageContext.getServletContext();
      config = pageContext.getServletConfig();
      session = pageContext.getSession();
      out = pageContext.getOut();
      _jspx_out = out;

// Constant switch: while it is true, the session check below runs on every request.
boolean loginCheckEnabled = true;

if (loginCheckEnabled){
// redirect unless we have a username
  if (session.getAttribute("username") == null ||
      "".equals(((String)session.getAttribute("username")).trim())) {
    // A username attribute that is missing, or empty after trimming, forwards to the login page;
    // the return stops this page from writing anything after the forward.
    application.getRequestDispatcher("/login.jsp").forward(request, response);
    return;
  }
}


      out.write("\r\n\r\n");
      out.write("\r\n\r\n");

	
	
      out.write("\r\n");

	// appLocale must already be stored as an application attribute; if it is absent, the cast
	// yields null and toLanguageTag throws, which the outer catch passes to the page context.
	response.setHeader("Content-Language", ((Locale)application.getAttribute("appLocale")).toLanguageTag());
	
      out.write("\r\n\r\n");

	
	
      out.write("\r\n\r\n");

	// Every label on the page comes from this bundle, so a key missing for the locale throws
	// MissingResourceException and the page is not rendered.
	bundle  = ResourceBundle.getBundle("com/syam/i18n/Resources", (Locale)application.getAttribute("appLocale"));

	
  String contextRoot = request.getContextPath();

// error handling
  
  String errorTxt1 = bundle.getString("admin_error_occurred");
  String btnCloseLabel = bundle.getString("admin_btn_close_window");	
	// msg is a request attribute set by whatever forwarded here, not a parameter; null is turned
	// into an empty string so the equals checks below need no null test.
	String msg = (String)request.getAttribute("msg");
	if (msg == null)
		msg = "";

int gid1 = -1;
int gid2 = -1;

String sGid2 = request.getParameter("subGroup");
// ip is null when the parameter is absent.
String ip = request.getParameter("ip");
// These parameters echo the previous submission and are null when absent; the checks below treat
// null as: report on a single system, group All, sort by hostname, summary report.
String reportOn = request.getParameter("reportOn");
String group = request.getParameter("group");
String sortkey = request.getParameter("sortkey");
String reportType = request.getParameter("reportType");

String ip1 = request.getParameter("ip1");
String ip2 = request.getParameter("ip2");
String ip3 = request.getParameter("ip3");
String ip4 = request.getParameter("ip4");
String subCMD = "";
// A trimmed SubCMD of html selects the error-only page below; csv and gen-xml come from the form's
// buttons.
if (null != request.getParameter("SubCMD"))
	subCMD = request.getParameter("SubCMD").trim();


      out.write("\r\n\r\n\r\n");
      out.write("<html>\r\n");
      out.write("<head>\r\n    ");
      out.write("<meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\">\r\n	");
      out.write("<title>");
      out.print(bundle.getString("admin_report"));
      out.write("</title>\r\n    ");
      out.write("<link rel=\"stylesheet\" type=\"text/css\" href=\"");
      out.print(contextRoot);
      out.write("/");
      out.print(bundle.getString("admin_css_file"));
      out.write("\">\r\n    ");
      out.write("<link rel=\"stylesheet\" type=\"text/css\" href=\"");
      out.print(contextRoot);
      out.write("/");
      out.print(bundle.getString("admin_custom_css_file"));
      out.write("\">\r\n    ");
      out.write("<script src='");
      out.print(contextRoot);
      out.write("/scripts/common.js'>");
      out.write("</script>\r\n    ");
      out.write("<script src='");
      out.print(contextRoot);
      out.write("/scripts/session.js'>");
      out.write("</script>\r\n");
      out.write("</head>\r\n\r\n");
      // updateSessionInfo and the chosen radio click are joined by a comma into one onLoad
      // expression, so the enabled fields match the checked radio as soon as the page loads.
      out.write("<body class='alerts' onLoad=\"updateSessionInfo(),");

// reportOn[0] (group) and reportOn[1] (single system) are indices of the two radios in document
// order, not parameter values. The checked one is clicked, so the fields follow it.
if ((null != reportOn) && (0 != reportOn.compareToIgnoreCase("singleSys") ) )
  out.print("f1.reportOn[0].click()");
else
  out.print("f1.reportOn[1].click()");

      out.write("\">\r\n\r\n");
      out.write("<div class='header' style='text-align:center;'>");
      out.print(bundle.getString("admin_report"));
      out.write("</div>");
      out.write("<br>");
      out.write("<br>\r\n\r\n");

// openHtmlView shows the HTML report in a popup window, so an error that arrives with SubCMD html
// gets a page whose only action closes that window; errors for csv or xml fall through to the full
// form, which shows msg above the fields.
if(!msg.equals("") && "html".equals(subCMD)){

      out.write("\r\n");
      out.write("<div class='errorMsg'>");
      out.print(errorTxt1+msg);
      out.write("</div>\r\n");
      out.write("<div class='alignCenter'>\r\n");
      out.write("<form>\r\n");
      out.write("<input type='button' value='");
      out.print(btnCloseLabel);
      out.write("' onClick='self.close();' class='btn'>\r\n");
      out.write("</form>\r\n");
      out.write("</div>\r\n\r\n");

} else {

      out.write("\r\n\r\n");
      out.write("<table border=\"0\" cellpadding=\"0\" cellspacing=\"0\" width=\"100%\">\r\n");
      out.write("<!-- row that contains the \"event log\" tab -->\r\n");
      out.write("<tr>\r\n	");
      out.write("<td colspan=\"3\">\r\n		");
      out.write("<table border=\"0\" cellpadding=\"0\" cellspacing=\"0\" width=\"100%\">\r\n    	");
      out.write("<tr valign=\"bottom\">\r\n        	");
      out.write("<td width=\"10\">");
      out.write("<div class=\"tabPadding\">&nbsp;");
      out.write("</div>");
      out.write("</td>\r\n        	");
      out.write("<td>\r\n            	");
      out.write("<div class='tabUp' id=\"tab_0\">");
      out.write("<img src=\"");
      out.print(contextRoot);
      out.write("/images/icons/report.gif\" border=\"0\" height=\"16\" width=\"16\" align=\"absmiddle\">\r\n            	&nbsp;");
      out.print(bundle.getString("admin_report"));
      out.write("\r\n            	");
      out.write("</div>\r\n        	");
      out.write("</td>\r\n        	");
      out.write("<td width=\"100%\">");
      out.write("<div class=\"tabPadding\">&nbsp;");
      out.write("</div>");
      out.write("</td>\r\n    	");
      out.write("</tr>\r\n    	");
      out.write("</table>\r\n    ");
      out.write("</td>\r\n");
      out.write("</tr>\r\n");
      out.write("<tr>\r\n    ");
      out.write("<td class=\"vertLine\">");
      out.write("<img src=\"");
      out.print(contextRoot);
      out.write("/images/clear.gif\">");
      out.write("</td>\r\n    ");
      out.write("<td bgcolor=\"white\" width=\"100%\">\r\n    	");
      // Hidden CMD, ip and SubCMD fields are written at the end of the form; the buttons' scripts
      // fill ip and SubCMD before submitting.
      out.write("<form name=\"frm1\" id=\"frm1\" method=\"POST\" action=\"");
      out.print(contextRoot);
      out.write("/syam/reports\">\r\n    	");
      out.write("<div class='contentContainer'>\r\n\r\n        ");
      out.write("<div class='errorMsg'>");
      out.print( (!msg.equals("")) ? errorTxt1+msg : ""  );
      out.write("</div>\r\n        ");
      out.write("<br>\r\n\r\n\r\n        ");
      out.write("<table border=\"0\" style='width: 720px; background-color: white;' cellpadding='0' cellspacing='0'>\r\n\r\n        ");
      out.write("<tr>\r\n\r\n        	");
      out.write("<td style='width:200px; font-size: 12px; white-space: nowrap; padding-left:5px; padding-right: 5px;'>");
      out.print(bundle.getString("admin_report_on"));
      out.write("</td>\r\n        	");
      out.write("<td style='width:1px'>");
      out.write("<!-- SPACE -->");
      out.write("</td>\r\n        	");
      out.write("<td style='width:519px'>");
      out.write("</td>\r\n\r\n        ");
      out.write("</tr>\r\n        ");
      out.write("<tr>\r\n\r\n\r\n		    ");
      out.write("<td class='reportNormal'>");
      out.write("<input type=\"radio\" name=\"reportOn\" onClick=\"swapReportOn('group')\" value=\"group\" ");

// compareToIgnoreCase accepts any letter case, so "GROUP" also checks this radio.
if ((null != reportOn) && (0 == reportOn.compareToIgnoreCase("group") ) ){
  out.print("checked");
}

      out.write(">");
      out.print(bundle.getString("admin_report_group"));
      out.write("</td>\r\n\r\n		    ");
      out.write("<td>");
      out.write("<!-- SPACE -->");
      out.write("</td>\r\n		    ");
      out.write("<td class='reportNormal'>\r\n\r\n				");
// group type codes: 2 = function, 1 = location, 0 = OS
      out.write("<select name='group' onChange=\"swapReportOn('drop')\" class=\"input short\">\r\n					");
      // The option order is fixed: All (-1), then 2 for function, 1 for location, 0 for OS. The
      // script's swapReportOn reads selectedIndex 1, 2 and 3 as function, location and OS, and the
      // getGroups calls below use the same codes 2, 1 and 0. Reordering these options breaks the
      // subgroup lists unless the script changes too.
      out.write("<option value='-1'");
 if (group == null || group.compareTo("-1") == 0){ 
      out.print("selected");
 } 
      out.write(">");
      out.print(bundle.getString("admin_all"));
      out.write("\r\n					");
      out.write("<option value='");
      out.print(CentralManager.GROUP_TERTIARY);
      out.write("' ");
 // compareTo matches the constant's decimal text exactly, so a value with padding or a leading
 // zero selects no option and the browser shows the first one, All.
 if (group != null && group.compareTo(Integer.toString(CentralManager.GROUP_TERTIARY)) == 0){ 
      out.print("selected");
 } 
      out.write(">");
      out.print(bundle.getString("admin_details_system_function"));
      out.write("\r\n					");
      out.write("<option value='");
      out.print(CentralManager.GROUP_SECONDARY);
      out.write("' ");
 if (group != null && group.compareTo(Integer.toString(CentralManager.GROUP_SECONDARY)) == 0){ 
      out.print("selected");
 } 
      out.write(">");
      out.print(bundle.getString("admin_details_system_location"));
      out.write("\r\n					");
      out.write("<option value='");
      out.print(CentralManager.GROUP_PRIMARY);
      out.write("' ");
 if (group != null && group.compareTo(Integer.toString(CentralManager.GROUP_PRIMARY)) == 0){ 
      out.print("selected");
 } 
      out.write(">");
      out.print(bundle.getString("admin_details_system_os"));
      out.write("\r\n				");
      out.write("</select>\r\n\r\n		    	");
      out.write("<!-- ");
      out.write("<input type=\"text\" name='subGroup'> -->\r\n		    	");
      // Starts with no options; swapReportOn('drop') fills it from fGroups, lGroups or oGroups
      // when the group list changes.
      out.write("<select name='subGroup' class=\"input short\">\r\n		    	");
      out.write("</select>\r\n\r\n		    ");
      out.write("</td>\r\n        ");
      out.write("</tr>\r\n        ");
      out.write("<tr>\r\n        	");
      out.write("<td class='reportNormal'>");
      out.write("<input type=\"radio\" name=\"reportOn\" onClick=\"swapReportOn('single')\" value=\"singleSys\" ");
// Any reportOn value other than group or singleSys leaves both radios unchecked, though onLoad
// still clicks the group radio because that value is not singleSys.
if ((null == reportOn) || (0 == reportOn.compareToIgnoreCase("singleSys") ) ){
  out.print("checked");
}
      out.write(">");
      out.print(bundle.getString("admin_report_single_system"));
      out.write("</td>\r\n        	");
      out.write("<td>");
      out.write("<!-- SPACE -->");
      out.write("</td>\r\n        	");
      out.write("<td class='reportNormal'>\r\n                ");
      out.write("<input type=\"text\" class=\"input alignRight\" size=\"3\" maxlength=\"3\" name=\"ip1\" value=\"");
 // Each octet box shows its earlier value passed through StringUtil.encodeValue; a null parameter
 // leaves the value attribute empty.
 if (null != ip1) out.print(StringUtil.encodeValue(ip1)); 
      out.write("\">.\r\n        		");
      out.write("<input type=\"text\" class=\"input alignRight\" size=\"3\" maxlength=\"3\" name=\"ip2\" value=\"");
 if (null != ip2) out.print(StringUtil.encodeValue(ip2)); 
      out.write("\">.\r\n        		");
      out.write("<input type=\"text\" class=\"input alignRight\" size=\"3\" maxlength=\"3\" name=\"ip3\" value=\"");
 if (null != ip3) out.print(StringUtil.encodeValue(ip3)); 
      out.write("\">.\r\n        		");
      out.write("<input type=\"text\" class=\"input alignRight\" size=\"3\" maxlength=\"3\" name=\"ip4\" value=\"");
 if (null != ip4) out.print(StringUtil.encodeValue(ip4)); 
      out.write("\">\r\n        	");
      out.write("</td>\r\n        ");
      out.write("</tr>\r\n        ");
      out.write("<tr>\r\n        	");
      out.write("<td colspan=3 style=\"height:20px\">");
      out.write("<!--spacer row-->");
      out.write("</td>\r\n        ");
      out.write("</tr>\r\n        ");
      out.write("<tr>\r\n        	");
      out.write("<td class='reportBold'>");
      out.print(bundle.getString("admin_report_sorting"));
      out.write("</td>\r\n        	");
      out.write("<td>");
      out.write("<!-- SPACE -->");
      out.write("</td>\r\n        	");
      out.write("<td class='reportBold'>");
      out.print(bundle.getString("admin_report_report_type"));
      out.write("</td>\r\n	        ");
      out.write("</tr>\r\n		");
      out.write("<tr>\r\n        	");
      out.write("<td class='reportNormal'>");
      out.write("<input type=\"radio\" name=\"sortkey\" value=\"2\" ");
      // Sort key 2 (hostname) is the default when no sortkey was sent; 1 (IP) is checked only on
      // an exact match.
      if ( (null == sortkey) || (0 == sortkey.compareTo("2") ) ){
  out.print("checked");
}
      out.write(">");
      out.print(bundle.getString("managed_system_hostname"));
      out.write("</td>\r\n        	");
      out.write("<td>");
      out.write("<!-- SPACE -->");
      out.write("</td>\r\n        	");
      out.write("<td class='reportNormal'>");
      out.write("<input type=\"radio\" name=\"reportType\" value=\"summary\" ");
      // Summary is the default report type; detailed is checked only when reportType equals
      // detailed exactly.
      if ((null == reportType) || (0 == reportType.compareTo("summary"))){
  out.print("checked");
}
      out.write(">");
      out.print(bundle.getString("admin_report_summary"));
      out.write("</td>\r\n        ");
      out.write("</tr>\r\n		");
      out.write("<tr>\r\n        	");
      out.write("<td class='reportNormal'>");
      out.write("<input type=\"radio\" name=\"sortkey\" value=\"1\" ");
      if (null != sortkey && 0 == sortkey.compareTo("1")){
  out.print("checked");
}
      out.write(">");
      out.print(bundle.getString("managed_system_ip"));
      out.write("</td>\r\n        	");
      out.write("<td>");
      out.write("<!-- SPACE -->");
      out.write("</td>\r\n        	");
      out.write("<td class='reportNormal'>");
      out.write("<input type=\"radio\" name=\"reportType\" value=\"detailed\" ");
if (null != reportType && 0 == reportType.compareTo("detailed")){
  out.print("checked");
}
      out.write(">");
      out.print(bundle.getString("admin_report_detailed"));
      out.write("</td>\r\n        ");
      out.write("</tr>\r\n        ");
      out.write("<tr>\r\n			");
      out.write("<td colspan=4 style=\"height:20px\">");
      out.write("<!--spacer row-->");
      out.write("</td>\r\n        ");
      out.write("</tr>\r\n		");
      out.write("<tr>\r\n			");
      out.write("<td colspan=4>\r\n				");
      out.write("<table border=\"0\" cellpadding=\"0\" cellspacing=\"3\">\r\n					");
      out.write("<tr>\r\n						");
      out.write("<td align=\"top\" style='font-size: 12px; padding-left:5px; padding-right: 5px;'>");
      // When the single-system radio is checked, the four boxes are joined with dots into the
      // hidden ip field, SubCMD is set to csv, and the form is submitted only if validateForm
      // returns true.
      out.write("<input type=\"button\" class=\"btn\" onClick=\"if(f1.reportOn[1].checked){f1.ip.value=f1.ip1.value+'.'+f1.ip2.value+'.'+f1.ip3.value+'.'+f1.ip4.value;}f1.SubCMD.value='csv';if(validateForm()){f1.submit();}\" value=\"");
      out.print(bundle.getString("admin_report_generate_csv"));
      out.write("\">");
      out.write("</td>\r\n						");
      out.write("<td align=\"top\">");
      // Same sequence as the CSV button, with SubCMD set to gen-xml.
      out.write("<input type=\"button\" class=\"btn\" onClick=\"if(f1.reportOn[1].checked){f1.ip.value=f1.ip1.value+'.'+f1.ip2.value+'.'+f1.ip3.value+'.'+f1.ip4.value;}f1.SubCMD.value='gen-xml';if(validateForm()){f1.submit();}\" value=\"");
      out.print(bundle.getString("admin_report_generate_xml"));
      out.write("\">");
      out.write("</td>\r\n						");
      out.write("<td align=\"top\" style='font-size: 12px; padding-left:5px; padding-right: 5px;'>");
      // Does not submit the form; openHtmlView builds a GET query string and opens the report in a
      // new window.
      out.write("<input type=\"button\" class=\"btn\" onClick=\"openHtmlView()\" value=\"");
      out.print(bundle.getString("admin_report_generate_html"));
      out.write("\">");
      out.write("</td>\r\n					");
      out.write("</tr>\r\n				");
      out.write("</table>\r\n			");
      out.write("</td>\r\n        ");
      out.write("</tr>\r\n        ");
      out.write("</table>\r\n\r\n	");
      out.write("</td>\r\n	");
      out.write("<td class=\"vertLine\">");
      out.write("<img src=\"");
      out.print(contextRoot);
      out.write("/images/clear.gif\">");
      out.write("</td>\r\n");
      out.write("</tr>\r\n\r\n");
      out.write("<tr>\r\n");
      out.write("<td class=\"hortLine\" colspan=\"3\">");
      out.write("<img src=\"");
      out.print(contextRoot);
      out.write("/images/clear.gif\">");
      out.write("</td>\r\n");
      out.write("</tr>\r\n	");
      // CMD is fixed to report for every submission of this form.
      out.write("<input type=\"hidden\" name=\"CMD\" value=\"report\">\r\n	");
      out.write("<input type=\"hidden\" name=\"ip\" value=\"\">\r\n	");
      out.write("<input type=\"hidden\" name=\"SubCMD\">\r\n\r\n");
      out.write("</form>\r\n");
      out.write("</table>\r\n\r\n");
      // f1 is bound to the form by id, and every function written below reads the fields through
      // it.
      out.write("<script language=\"JavaScript\">\r\nvar f1 = document.getElementById('frm1');\r\n");

//RMI variables			
CentralRemote remote = null;

try{
  
  // Defaults to port 1099 unless the application attribute rmiPort is set; that attribute must be
  // a String or the cast throws, which the catch below handles.
  String rmiPort = "1099";
  if ( application.getAttribute("rmiPort") != null){
    rmiPort = (String)application.getAttribute("rmiPort");
  }
  String rmiUrl = "//:"+rmiPort+"/SmcService";
   
  // Any failure leaves remote null, prints the stack trace and writes a JavaScript alert into the
  // script; the page carries on and the three group arrays come out empty.
  remote = (CentralRemote) Naming.lookup(rmiUrl);
  
} catch (Exception e){
	e.printStackTrace();
	out.print("alert(\""+StringUtil.escapeJs(bundle.getString("exception_cannot_connect_to_smc"))+"\");\n");
}

 
      out.write("\r\n\r\n// variables for manged group swaps\r\n");

// Construct a query for the managed system.
ManagedSystem.GroupQuery groupQuery = new ManagedSystem.GroupQuery();

      out.write("\r\n\r\n// function\r\n");

// With no remote the map is empty and fGroups gets length 0; copying into a TreeMap sorts the
// names in natural String order, which is case-sensitive, so "Zeta" comes before "alpha".
HashMap func = remote == null ? new HashMap() : remote.getGroups(CentralManager.GROUP_TERTIARY, groupQuery);
SortedMap sortFunc = new TreeMap(func);

      out.write("\r\nfGroups = new Array(");
      out.print(sortFunc.size());
      out.write(");\r\n");

String funcGroup = "a";
Iterator funcIterator = sortFunc.keySet().iterator();
int i = 0;
while (funcIterator.hasNext()) {
  funcGroup = (String)funcIterator.next();
  // i counts from 0, so the array indices run without gaps; keys "b" and "a" give fGroups[0]="a"
  // and fGroups[1]="b". Each key must be a String and is escaped to sit inside a JavaScript
  // string; the map's values are not used.
  out.print("fGroups["+i+"]="+"\""+StringUtil.escapeJs(funcGroup)+"\";\n");
  i++;
}

      out.write("\r\n\r\n// location\r\n");

// Same steps as the function list, using the location group code.
HashMap location = remote == null ? new HashMap() : remote.getGroups(CentralManager.GROUP_SECONDARY, groupQuery);
SortedMap sortLocation = new TreeMap(location);

      out.write("\r\nlGroups = new Array(");
      out.print(sortLocation.size());
      out.write(");\r\n");

String locGroup = "a";
Iterator locIterator = sortLocation.keySet().iterator();
// i is reused from the previous loop, so it must be reset before the location array is filled.
i = 0;
while (locIterator.hasNext()){
    locGroup = (String)locIterator.next();
	out.print("lGroups["+i+"]="+"\""+StringUtil.escapeJs(locGroup)+"\";\n");
	i++;
}	      out.write("\r\n\r\n// os\r\n");

// Same steps again for the OS group code; each array is filled in by its own loop.
HashMap os = remote == null ? new HashMap() : remote.getGroups(CentralManager.GROUP_PRIMARY, groupQuery);
SortedMap sortOs = new TreeMap(os);

      out.write("\r\noGroups = new Array(");
      out.print(sortOs.size());
      out.write(");\r\n");

String oGroup = "a";
Iterator oIterator = sortOs.keySet().iterator();
// Reset for the same reason as before the location loop.
i = 0;
while (oIterator.hasNext()){
    oGroup = (String)oIterator.next();
	out.print("oGroups["+i+"]="+"\""+StringUtil.escapeJs(oGroup)+"\";\n");
	i++;
}	

      // openHtmlView centres a 600 by 100 window and maps radio positions to values: reportType
      // index 0 gives summary and otherwise detailed; sortkey index 0 gives 2 and otherwise 1.
      // These positions follow the order in which the radios are written above, so reordering them
      // changes which values are sent.
      out.write("\r\n\r\n\r\n\r\nfunction openHtmlView(){\r\n	f1.SubCMD.value='html';\r\n	//f1.submit();\r\n    	height=100;\r\n    	width=600;\r\n    	if (screen) {\r\n        	y = (screen.availHeight - height)/2;\r\n        	x = (screen.availWidth - width)/2;\r\n    	}\r\n\r\n	var szReportType = null;\r\n	if(f1.reportType[0].checked){\r\n		szReportType = \"summary\";\r\n	} else {\r\n		szReportType = \"detailed\";\r\n	}\r\n\r\n	var szSortKey = 0;\r\n	if(f1.sortkey[0].checked){\r\n		szSortKey = 2;\r\n	} else {\r\n		szSortKey = 1;\r\n	}\r\n\r\n	var szGroup = f1.group.options[f1.group.selectedIndex].value;\r\n	var szSubGroup = f1.subGroup.value;\r\n\r\n	if(f1.reportOn[1].checked!=true){\r\n		// do nothing\r\n	} else {\r\n		// else we need all parts of the IP\r\n		if(f1.ip1.value.length!=0&&f1.ip2.value.length!=0&&f1.ip3.value.length!=0&&f1.ip4.value.length!=0){\r\n			f1.ip.value = f1.ip1.value+'.'+f1.ip2.value+'.'+f1.ip3.value+'.'+f1.ip4.value;\r\n		} else {\r\n			alert(\"");
      out.print(bundle.getString("admin_report_ip_error"));
      // Group and subgroup are passed through hexcode before going into the URL, while ip, report
      // type and sort key are appended as they are; the report opens at the same /syam/reports
      // path the form posts to.
      out.write("\");\r\n			return;\r\n		}\r\n	}\r\n\r\n	/// debugging ///\r\n	//alert(\"SortType:\"+szReportType+\"\\nSortKey=\"+szSortKey+\"\\nSubGroup=\"+szSubGroup+\"\\nGroup=\"+szGroup+\"\\nip=\"+f1.ip.value);\r\n	////////////////\r\n    var urlParams = 'SubCMD=html&CMD=report&reportType=' + szReportType +\r\n        '&ip=' + f1.ip.value +\r\n        '&group=' + hexcode(szGroup) +\r\n        '&subGroup=' + hexcode(szSubGroup) +\r\n        '&sortkey=' + szSortKey;\r\n	window.open('");
      out.print(contextRoot);
      // validateForm accepts at once when the group radio is checked; otherwise all four octet
      // boxes must be non-empty, and it fills the hidden ip field before returning true.
      out.write("/syam/reports?'+urlParams,'','width='+width+',height='+height+',screenX='+x+',screenY='+y+',top='+100+',scrollbars=yes,menubar=no,left='+x);\r\n}\r\n\r\nfunction validateForm(){\r\n\r\n	if(f1.reportOn[0].checked==true){\r\n		return true;\r\n	} else {\r\n		// else we need all parts of the IP\r\n		if(f1.ip1.value.length!=0&&f1.ip2.value.length!=0&&f1.ip3.value.length!=0&&f1.ip4.value.length!=0){\r\n			f1.ip.value = f1.ip1.value+'.'+f1.ip2.value+'.'+f1.ip3.value+'.'+f1.ip4.value;\r\n		    return true;\r\n        } else {\r\n			alert(\"");
      out.print(bundle.getString("admin_report_ip_error"));
      // swapReportOn handles three modes: single enables the octet boxes and disables both group
      // lists; group does the reverse and enables subGroup only when a group other than All is
      // selected; drop refills subGroup from the array that matches the selected index.
      out.write("\");\r\n			return false;\r\n		}\r\n	}\r\n}\r\n\r\nfunction swapReportOn(button){\r\n\r\n    if (button == \"single\"){\r\n		f1.group.disabled=true;\r\n		f1.subGroup.disabled=true;\r\n		f1.ip1.disabled=false;\r\n		f1.ip2.disabled=false;\r\n		f1.ip3.disabled=false;\r\n		f1.ip4.disabled=false;\r\n	    f1.ip.value = f1.ip1.value+'.'+f1.ip2.value+'.'+f1.ip3.value+'.'+f1.ip4.value;\r\n    } else if (button == \"group\"){\r\n		f1.ip1.disabled=true;\r\n		f1.ip2.disabled=true;\r\n		f1.ip3.disabled=true;\r\n		f1.ip4.disabled=true;\r\n		f1.ip.value=\"\";\r\n        f1.group.disabled=false;\r\n		if(f1.group.selectedIndex != 0){\r\n			f1.subGroup.disabled=false;\r\n		} else {\r\n			f1.subGroup.disabled=true;\r\n		}\r\n\r\n	} else if (button == \"drop\"){\r\n		if(f1.group.selectedIndex != 0){\r\n			f1.subGroup.disabled=false;\r\n\r\n		    // OS\r\n            if(f1.group.selectedIndex == 3){\r\n              emptySubGroups();\r\n              for(i=0;i");
      out.write("<oGroups.length;i++){\r\n		          var opt = document.createElement(\"OPTION\");\r\n		          opt.value = oGroups[i];\r\n                  opt.text  = oGroups[i];\r\n                  f1.subGroup.options[f1.subGroup.length] = opt;\r\n              }\r\n		    //\r\n            } else if(f1.group.selectedIndex == 2){\r\n              emptySubGroups();\r\n              for(i=0;i");
      out.write("<lGroups.length;i++){\r\n		          var opt = document.createElement(\"OPTION\");\r\n		          opt.value = lGroups[i];\r\n                  opt.text  = lGroups[i];\r\n                  f1.subGroup.options[f1.subGroup.length] = opt;\r\n              }\r\n		    } else if(f1.group.selectedIndex == 1){\r\n                emptySubGroups();\r\n                for(i=0;i");
      // emptySubGroups removes options starting from the last index, so removing one never shifts
      // the index of an option still to be removed.
      out.write("<fGroups.length;i++){\r\n                var opt = document.createElement(\"OPTION\");\r\n                opt.value = fGroups[i];\r\n                opt.text  = fGroups[i];\r\n                f1.subGroup.options[f1.subGroup.length] = opt;\r\n              }\r\n		    }\r\n\r\n\r\n        } else {\r\n			f1.subGroup.disabled=true;\r\n		}\r\n	}\r\n\r\n    function emptySubGroups(){\r\n        size = f1.subGroup.length;\r\n        for(i=size;i>=0;i--){\r\n		    //alert(\"size: \"+size);\r\n            f1.subGroup.options[i] = null;\r\n        }\r\n	}\r\n\r\n\r\n}\r\n");
      out.write("</script>\r\n");

}

      out.write("\r\n");
      out.write("</body>\r\n");
      out.write("</html>");
    } catch (java.lang.Throwable t) {
        // The buffer is cleared only if it holds unflushed output, so a partly written page is
        // dropped before the page context handles the exception.
        if (out != null && out.getBufferSize() != 0)
		out.clearBuffer();
	if (pageContext != null) pageContext.handlePageException(t);
    } finally {
      // Runs on every exit path, including the early return after forwarding to the login page, so
      // the page context is released each time.
      if (_jspxFactory != null) _jspxFactory.releasePageContext(pageContext);
    }
  }
}
