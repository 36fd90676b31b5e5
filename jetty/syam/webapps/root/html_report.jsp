<%--
  The HTML view of a report: SystemReportServlet forwards here with the report XML in the request
  attribute "xml". Each ManagedSystem element becomes a table; an element's label is taken from
  the Labels element of the XML.
--%>
<%@ page contentType="text/html; charset=UTF-8" import="java.io.StringReader,java.util.HashMap,java.util.Locale,java.util.ResourceBundle,javax.xml.parsers.DocumentBuilderFactory,org.w3c.dom.*,org.xml.sax.InputSource,com.seltelin.util.StringUtil" %>
<%!
	// data elements whose label in Labels has another name ("Parent/Element" or "Element")
	private static final String[] ALIASES = {
		"ManagedSystem/Name", "MachineName", "Display", "DisplayLabel", "MemoryPhysical", "MemoryPhysicalLabel", "MemoryVirtual", "MemoryVirtualLabel",
		"MemSizeTotal", "MemoryCapacityTotal", "Bank", "MemoryBank", "BankLabel", "MemoryBankLabel",
		"Module/Capacity", "MemoryCapacity", "LogicalDisk/DeviceId", "LogicalDiskName",
		"LogicalDisk/Available", "LogicalDiskFreeSpace", "LogicalDisk/Capacity", "LogicalDiskTotalSize",
		"TotalCap", "DiskCapacityTotal", "PhysicalDisk/DeviceId", "PhysicalDiskDeviceID",
		"PhysicalDisk/Capacity", "PhysicalDiskTotalSize", "DeviceInfo", "PhysicalDiskInfo",
		"RemovableDevices", "RemovableDeviceLabel", "RemovableDevice/Name", "RemovableDeviceName",
		"Description", "RemovableDeviceDescription", "RaidControllers", "RaidLabel",
		"RaidController/Model", "RaidControllerModel", "Set", "RaidSet", "RaidSet/Status", "RaidStatus",
		"Level", "RaidLevel", "Size", "RaidSize", "NumDrives", "RaidNumDrives",
		"NetworkAdapters", "NetworkInformationLabel", "Adapter", "NetworkAdapterLabel", "DHCP", "NetworkDHCPLabel",
		"IPs/IP", "NetworkIPLabel", "MAC", "NetworkMACLabel", "PCISlots", "Slots", "SlotUse", "SlotStatus",
		"Applicatons", "Applications", "Application/Name", "ApplicationName", "Vendor", "ApplicationVendor",
		"Version", "ApplicationVersion", "SummaryEmpty", "AgentError", "DetailsEmpty", "AgentError",
		"ApplicationsError", "AgentError"
	};

	private String label(HashMap labels, Element e) {
		String name = e.getTagName();
		String parent = ((Element)e.getParentNode()).getTagName() + "/" + name;
		for (int i = 0; i < ALIASES.length; i += 2) {
			if (ALIASES[i].equals(parent) || ALIASES[i].equals(name)) {
				name = ALIASES[i + 1];
				break;
			}
		}
		return (String)labels.get(name);
	}

	// A leaf is a row of label and value; an element with a label heads the rows of its children.
	private void render(Element parent, HashMap labels, JspWriter out, int depth) throws java.io.IOException {
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (!(n instanceof Element))
				continue;
			Element e = (Element)n;
			String label = label(labels, e);
			if (e.getElementsByTagName("*").getLength() == 0) {
				if (label != null)
					out.print("<tr><td style='padding-left:" + (5 + depth * 15) + "px'>" + StringUtil.escapeHtml(label)
						+ "</td><td>" + StringUtil.escapeHtml(e.getTextContent()) + "</td></tr>\n");
			} else {
				if (label != null)
					out.print("<tr><td colspan='2' style='padding-left:" + (5 + depth * 15) + "px'><b>" + StringUtil.escapeHtml(label) + "</b></td></tr>\n");
				render(e, labels, out, label != null ? depth + 1 : depth);
			}
		}
	}
%>
<%
	if (session.getAttribute("username") == null || "".equals(((String)session.getAttribute("username")).trim())) {
		application.getRequestDispatcher("/login.jsp").forward(request, response);
		return;
	}
	Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(
		new InputSource(new StringReader((String)request.getAttribute("xml"))));
	HashMap labels = new HashMap();
	NodeList list = ((Element)doc.getElementsByTagName("Labels").item(0)).getChildNodes();
	for (int i = 0; i < list.getLength(); i++) {
		if (list.item(i) instanceof Element)
			labels.put(((Element)list.item(i)).getTagName(), list.item(i).getTextContent());
	}
	NodeList systems = doc.getElementsByTagName("ManagedSystem");
%>
<html>
<head><meta http-equiv="Content-Type" content="text/html; charset=utf-8"><title><%= ResourceBundle.getBundle("com/syam/i18n/Resources", (Locale)application.getAttribute("appLocale")).getString("admin_report") %></title></head>
<body>
<%	for (int s = 0; s < systems.getLength(); s++) { %>
<table border="1" cellspacing="0" cellpadding="2" style="width: 600px; font-size: 12px; margin-bottom: 10px">
<%		render((Element)systems.item(s), labels, out, 0); %>
</table>
<%	} %>
<p style="font-size: 12px"><%= StringUtil.escapeHtml((String)labels.get("Total")) %>: <%= systems.getLength() %></p>
</body>
</html>
