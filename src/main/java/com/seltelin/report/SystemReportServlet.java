/*
 * Builds hardware and software inventory reports for managed systems and returns them as an HTML
 * page, an XML download or a CSV download. For the report command, doPost first checks the ip
 * parameter. It then calls loadSystems to fill the systems map from the central service, and
 * collectSystemDetails to ask each system's agent for data, which it stores in one map per system
 * inside systemDetails. Last, it renders both maps with buildXml or buildCsv. Those maps and the
 * locale fields are instance state shared across requests, so the call order is fixed: load, then
 * collect, then build. The reportType parameter picks between a short summary layout and a full
 * detail layout at every stage.
 */
package com.seltelin.report;

import com.seltelin.agent.MemoryModule;
import com.seltelin.agent.AlarmItem;
import com.seltelin.agent.SoftwareInventory;
import com.seltelin.agent.IpAddressEntry;
import com.seltelin.agent.LogicalDrive;
import com.seltelin.agent.RemovableDevice;
import com.seltelin.agent.FixedDisk;
import com.seltelin.agent.StorageInventory;
import com.seltelin.agent.ScsiDisk;
import com.seltelin.agent.MonitorGroup;
import com.seltelin.agent.NetworkAdapter;
import com.seltelin.agent.ResourceCollection;
import com.seltelin.agent.ExpansionSlot;
import com.seltelin.agent.SystemInfo;
import com.seltelin.agent.SoftwareApp;
import com.seltelin.i18n.BundleFormatter;
import com.seltelin.i18n.LocaleKeys;
import com.seltelin.central.SystemGroup;
import com.seltelin.central.ManagedSystem;
import com.seltelin.central.CentralRemote;
import com.seltelin.util.StringUtil;
import com.seltelin.util.XmlUtil;

import java.io.UnsupportedEncodingException;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.TreeMap;
import java.util.Vector;

import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * getCentralRemote, used by loadSystems, is not declared here, so it is inherited through
 * BaseServlet. Every report a request builds lives in this instance's fields rather than in
 * locals.
 */
public class SystemReportServlet extends BaseServlet 
{
	
	/**
	 * Keyed by ManagedSystem.getKey(), so a second system with the same key replaces the first.
	 * collectSystemDetails walks it in key order. doPost replaces it with a new map at the start
	 * of each valid report request and sets it to null once a download has been written.
	 */
	TreeMap systems = new TreeMap();
	ManagedSystem[] systemArray ;
	/**
	 * Maps the same keys as systems to a HashMap of named values such as "osrevision" or
	 * "logicaldisks". Both builders look systems up here by getKey(), so the two maps must be
	 * filled in step.
	 */
	HashMap systemDetails = new HashMap();

	/**
	 * All three are reloaded at the start of every doPost. buildCsv and buildXml read bundle for
	 * column captions, labels and the DHCP yes/no text.
	 */
	private Locale locale = null;
    private ResourceBundle bundle = null;
	private DateFormat dateFormat = null;
    
	/**
	 * GET requests take exactly the same path as POST, so report links can carry all parameters in
	 * the query string.
	 */
	public void doGet(HttpServletRequest request, HttpServletResponse response) 
	{
		doPost(request,response);
	}
	
	/**
	 * Synchronized on the servlet instance because systems, systemDetails and bundle are fields.
	 * Without the lock, two concurrent reports would clear and refill each other's maps halfway
	 * through. The cost is that only one request at a time runs through this method.
	 */
	public synchronized void doPost(HttpServletRequest request, HttpServletResponse response) 
	{	
		try
		{
			// Must run before the first getParameter call, or the container may already have
			// decoded the parameters with its default charset. "UTF8" is a charset alias that Java
			// accepts.
			request.setCharacterEncoding("UTF8");
		}
		catch (UnsupportedEncodingException e)
		{
			e.printStackTrace();
		}
		
		// Load locale, resources and date format
		try
	    {
			// The locale comes from the LocaleKeys singleton, not from the request. Every caller
			// therefore gets report captions in the same language.
			locale = LocaleKeys.getInstance().getLocale();
	        bundle = ResourceBundle.getBundle("com/syam/i18n/Resources",locale);
			
			dateFormat = DateFormat.getDateTimeInstance(DateFormat.MEDIUM,DateFormat.MEDIUM, locale);
			
	    }
		catch (Exception e)
		{
			// If loading fails, the fields keep the values from the previous request, which are
			// null on the very first request. In that case the builders fail when they call
			// bundle.getString.
			System.out.println("[ERROR] Event Log generation failed.");
			e.printStackTrace();
		}
		
		// -1 stays in place when no sortkey is sent. buildXml treats every value other than 1 and
		// 2 as natural ordering, so -1 gives the default sort.
		int sortKey = -1;
		
		// The default forward target. It is used when the command is missing, the input has
		// errors, the command is not "report", or a download fails.
		String redirectURL = "smc_report.jsp";
		
		String subGroup = "";
		// -1 is the value loadSystems reads as "no group chosen", and in that case it takes every
		// managed system.
		int group = -1;
		
		// Get request parameters
		String cmd = request.getParameter("CMD");
		// An empty string means the input is valid. The result is stored as "msg" even when empty,
		// so the JSP can always read the attribute.
		String errors = buildInputErrors(request);
		request.setAttribute("msg",errors);
		// Work runs only when there are no input errors and CMD is present and non-empty.
		// Otherwise the request goes straight to the forward at the end with the fields left
		// untouched.
		if ("".equals(errors) && null != cmd && cmd.length() != 0)
		{
		// Fresh maps are needed because the previous report's maps may be null after a download,
		// and may otherwise still hold systems from an earlier request.
		systems = new TreeMap();
		systemDetails = new HashMap();
		
		String subcmd = request.getParameter("SubCMD"); 
		String repType = request.getParameter("reportType"); 
		if(null != request.getParameter("group"))
		{
			// Integer.parseInt throws NumberFormatException for a non-numeric value. Nothing here
			// catches it, so it leaves doPost before any forward happens. The same holds for
			// sortkey below.
			group = Integer.parseInt(request.getParameter("group"));
		}
		if(null != request.getParameter("sortkey"))
		{
			sortKey = Integer.parseInt(request.getParameter("sortkey"));
		}
		try
		{
			// A missing subGroup becomes "". In the group branch of loadSystems, "" matches only a
			// group whose key is the empty string.
			if(null != request.getParameter("subGroup"))
				subGroup = request.getParameter("subGroup");
			else
				subGroup = "";
		}
		catch(Exception e)
		{
			e.printStackTrace();
			
		}
		// This is the same ip parameter that buildInputErrors has already checked. When it is
		// non-empty, loadSystems selects a single system by address.
		String subnet = request.getParameter("ip"); 
	
		// Execute the command and display results
		if (cmd.compareToIgnoreCase("report") == 0)
		{
			// loadSystems must fill systems before collectSystemDetails walks it, and both must
			// finish before either builder runs, because the builders read only these two maps.
			loadSystems(subGroup, group, subnet, sortKey);
			
			collectSystemDetails(repType);
		
			// Set the request attributes
			request.setAttribute("systems", systems);
			request.setAttribute("reportType", repType);
			request.setAttribute("group", new Integer(group));
			request.setAttribute("subGroup", subGroup);
			request.setAttribute("ip", subnet);
			request.setAttribute("sortkey", new Integer(sortKey));
			
			// Create XML and return as Output Stream and empty TreeMap
			if(subcmd.compareToIgnoreCase("html") == 0)
			{
				redirectURL = "html_report.jsp";
				// html_report.jsp receives the full XML document as a String attribute. buildXml
				// adds <Summary> and <Details> wrappers only in this mode.
				request.setAttribute("xml",buildXml(repType, sortKey, subcmd));
			}
			else if(subcmd.compareToIgnoreCase("gen-xml") == 0)
			{
				try
				{
					// A text/plain type together with an attachment disposition makes the browser
					// save the body as Report.xml instead of showing it.
					response.setContentType("text/plain;charset=UTF-8");
					response.setHeader("Content-Disposition", "attachment;filename=\"Report.xml\"");
					ServletOutputStream out = response.getOutputStream();
					// The bytes are encoded as UTF-8 to match the encoding that buildXml declares
					// in its XML prolog.
					out.write(buildXml(repType, sortKey, subcmd).getBytes("UTF-8"));
					out.close();
					// Releases the report data once it has been written. The return skips the
					// forward below, since the response body has already been sent and closed.
					systems = null;
					systemDetails = null;
					return ;
				}
				catch(Exception ex)
				{
					// On any failure here, control falls through to the forward to smc_report.jsp
					// at the end of doPost.
					ex.printStackTrace();
				}
			}
			else // Create CSV and return as Output Stream
			{
				buildCsv(repType);
				
				try
				{
					// Any SubCMD other than html and gen-xml ends up in this branch. It uses the
					// same content type and attachment pattern as the XML download, with the file
					// name Report.csv.
					response.setContentType("text/plain;charset=UTF-8");
					response.setHeader("Content-Disposition", "attachment;filename=\"Report.csv\"");
					ServletOutputStream out = response.getOutputStream();
					out.write(buildCsv(repType).getBytes("UTF-8"));
					out.close();
					systems = null;
					systemDetails = null;
					return ;
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}
			}
		}
		}
		
		try
		{
			// The path is resolved from the context root. The forward is reached after the html
			// command, after input errors, for commands other than report, and when a download
			// throws.
			getServletContext().getRequestDispatcher("/" + redirectURL).forward(request, response);
		}
		catch (Exception e)
		{
			
			e.printStackTrace();
		}
		
	}

	/**
	 * Fills systems in one of three modes. A non-empty subnet selects the single system with that
	 * IP. A group of -1 selects every managed system. Any other group selects the members of the
	 * named subGroup. In the last two modes, sortKey is stored on each selected system.
	 */
	private void loadSystems(String subGroup, int group, String subnet, int sortKey)
	{
		ManagedSystem system = null;
		try
		{
			// getCentralRemote is inherited, as the class comment notes. Each mode below asks this
			// service again, so the set of systems reflects the central service at request time.
			CentralRemote centralService = getCentralRemote();
			
			// A null or empty subnet, or the literal "...", counts as no address given, and the
			// group modes below are used instead.
			if (subnet != null && subnet.length() != 0 && subnet.compareTo("...") != 0)
			{
				
				HashMap systemList = centralService.getManagedSystems();
				for(Iterator iter = systemList.keySet().iterator(); iter.hasNext(); )
				{
					Object key = iter.next();
					system = (ManagedSystem)systemList.get(key);
					// IPs are compared ignoring case. The first match is added alone, and the
					// return ends the scan. HashMap iteration order is not defined, so when two
					// systems share an IP, which one is reported is not fixed. This branch never
					// calls setSortKey.
					if(system.getIp().compareToIgnoreCase(subnet) == 0)
					{
						systems.put(system.getKey(),system);
						return;
					}
				}
			}
			else if (group == -1) {
				HashMap systemList = centralService.getManagedSystems();
				for(Iterator iter = systemList.keySet().iterator(); iter.hasNext(); )
				{
					Object key = iter.next();
					system = (ManagedSystem)systemList.get(key);
					// The sort key is written onto the ManagedSystem objects the central service
					// returned. Any ordering those objects define can then take it into account.
					system.setSortKey(sortKey);
					systems.put(system.getKey(),system);
					
				}
			}
			else
			{
				// The groups come back built with the hostname comparator. Each key is compared to
				// subGroup exactly and case-sensitively. HashMap keys are unique, so at most one
				// group can match.
				HashMap groups = centralService.getGroups(group,new ManagedSystem.HostnameComparator());
				SystemGroup sysGroup ;
				ArrayList sortedSystems = null;
				for(Iterator iter = groups.keySet().iterator(); iter.hasNext(); )
				{
					Object key = iter.next();
					if (subGroup.compareTo((String)key) == 0)
					{
					sysGroup = (SystemGroup)groups.get(key);
					sortedSystems = sysGroup.getSystems(false);
					for (int idx = 0; idx < sortedSystems.size(); idx++) {
					system = (ManagedSystem)sortedSystems.get(idx);
					system.setSortKey(sortKey);
					// Systems with the same getKey() collapse to one entry in the TreeMap.
					systems.put(system.getKey(),system);
					}
					}
					
				}		
			}
			
		}
		catch (Exception e)
		{
			// Failures are only printed. Any systems already put stay in systems, so the report
			// continues with a partial set.
			e.printStackTrace();	
		}
	}
	
	/**
	 * Builds one HashMap of named values per system by querying that system's agent by IP through
	 * SystemInfo, StorageInventory, ResourceCollection and SoftwareInventory. Several early
	 * continue statements stop filling a map partway, so later keys may be missing for a given
	 * system. Both builders therefore null-check almost every key they read.
	 */
	private void collectSystemDetails(String repType) 
	{
			
		ManagedSystem sysInfo = null;
		HashMap sysMap = null; 
		Object value;
		int state = 0;
		for(Iterator iter = systems.keySet().iterator(); iter.hasNext(); )
		{
			 sysMap = new HashMap();
			 value = iter.next(); 
			 sysInfo =  (ManagedSystem)systems.get(value);
			 // The map is registered before any agent call. Every system in systems therefore has
			 // an entry in systemDetails, even when its agent cannot be reached. buildCsv and
			 // buildXml rely on this when they use the looked-up map without a null check.
			 systemDetails.put(sysInfo.getKey(),sysMap); 
			
			 String agent = sysInfo.getIp();
			 String osVersion = sysInfo.getOsVersion();
			 // The OS version comes from the central record, not from the agent. It is stored as
			 // "" when null, so it is present even for an unreachable system.
			 if(null != osVersion)
				 sysMap.put("osversion", osVersion );
		 	else
		 		sysMap.put("osversion", "");
			 
			 state = sysInfo.getStatus();
			 // The status is boxed from the central record. buildXml later reads the same status
			 // straight from ManagedSystem rather than from this entry.
			 sysMap.put("state", new Integer(state));
			 				 
			 SystemInfo systemInfo = null;
			 
			 try
			 {
				// When SystemInfo cannot be built, the map holds only osversion and state. Without
				// an osrevision key, buildXml writes SummaryEmpty or DetailsEmpty for this system.
				systemInfo = new SystemInfo(agent);
			 }
			 catch (Exception e)
			 {
				 continue;
			 }
			 
			 try
			 {
				 	// buildXml uses the presence of osrevision to decide whether agent data
				 	// exists. A null value stored here has the same effect as a missing key.
				 	sysMap.put("osrevision",systemInfo.getOsRevision() );
				 	sysMap.put("ossplevel",systemInfo.getOsSplevel() );
		        	sysMap.put("function",systemInfo.getFunction() );
		        	sysMap.put("assetnumber",systemInfo.getAssetNumber()  );
		        	sysMap.put("assetvalue",systemInfo.getAssetValue()  );
		        	sysMap.put("assetdate",systemInfo.getAssetDate()  );
		        	sysMap.put("owner",systemInfo.getOwner()  );
		        	sysMap.put("machinemodel",systemInfo.getMachineModel()  );
		        	sysMap.put("manufacturer",systemInfo.getMachineManufacturer()  );
		        	sysMap.put("numprocessors",new Integer(systemInfo.getProcessorNlcpus())  );
		        	sysMap.put("processormodel",systemInfo.getProcessorModel()  );
		        	sysMap.put("displaymodel",systemInfo.getVaModel()  );
		        	sysMap.put("displaymemory",new Integer(systemInfo.getVaMemory()) );
		        	sysMap.put("monitorname",systemInfo.getMonitorName()  );
		        	sysMap.put("monitorserial",systemInfo.getMonitorSn()  );
		        	
		        	// Chooses the primary sensor text when it is non-null and non-empty, otherwise
		        	// the alternate text under the same test, otherwise "".
		        	if(systemInfo.getSensorInfo() != null && !systemInfo.getSensorInfo().equals(""))
		        	sysMap.put("sensorinfo",systemInfo.getSensorInfo()  );
		        	else if(systemInfo.getAlternateSensorInfo() != null  && !systemInfo.getAlternateSensorInfo().equals(""))
		        		sysMap.put("sensorinfo",systemInfo.getAlternateSensorInfo()  );
		        	else
		        		sysMap.put("sensorinfo","" );
		        	
		        	// Virtual memory in use is the total minus the available amount. For example,
		        	// a total of 4096 with 1024 available gives 3072, which is passed to
		        	// ScsiDisk.formatSize. The units are whatever SystemInfo reports.
		        	Integer totalResident = new Integer(systemInfo.getMemTotalVirtual() - systemInfo.getMemAvailableVirtual());
		        	sysMap.put("virtualmem",ScsiDisk.formatSize(systemInfo.getMemTotalVirtual())  );
		        	sysMap.put("memoryvirtualuse",ScsiDisk.formatSize(totalResident));
		        	
		        	ArrayList memMods = systemInfo.getMemoryModules();
		        	// The module list itself is stored so the detail builders can list each bank.
		        	// Its size becomes the bank count shown in the summary.
		        	sysMap.put("memorymodules", memMods);
		        	sysMap.put("nummemorymodules", new Integer(memMods.size()) );
		        	
		        	// Physical memory in use is worked out the same way as the virtual figure:
		        	// total physical minus available physical.
		        	Integer totalPhyResident = new Integer(systemInfo.getMemTotalPhysical() - systemInfo.getMemAvailablePhysical());
		        	sysMap.put("memoryphysicaluse",ScsiDisk.formatSize(totalPhyResident));
		        	
		        	// memsize is summed over the reported modules, not taken from SystemInfo's
		        	// physical total. For example, two modules of 2048 give formatSize(4096).
		        	int memSize = 0;
		        	for (int j = 0; j < memMods.size(); j++) {
		        		MemoryModule memModule = (MemoryModule)memMods.get(j);
		        		memSize = memSize + memModule.getSize();
		        	}
		        	sysMap.put("memsize",ScsiDisk.formatSize(memSize)  );
		        	
		        	StorageInventory pnpDevices = new StorageInventory(agent);
		        	
		            // Stored as the list that StorageInventory returns. buildCsv and buildXml read
		            // its items as RemovableDevice.
		            sysMap.put("removabledevices",pnpDevices.getRemovableDevices()  );
		        	
		            // The collection built with 1792 is the one stored under "networkadapters".
		            // Both builders read its monitors as NetworkAdapter items.
		            ResourceCollection networkAdapters = new ResourceCollection(agent,1792);
		            sysMap.put("networkadapters",networkAdapters  );
		            
		            // The collection built with 1024 is stored under "logicaldisks". Both builders
		            // read its monitors as FixedDisk items.
		            ResourceCollection logicalDisks = new ResourceCollection(agent,1024);
		            sysMap.put("logicaldisks",logicalDisks);
		            
		            
		            int dcap =0, davail = 0;
		            int numdisks = 0;
		            ArrayList monitorGroups = logicalDisks.getMonitorGroups();
		            // With no monitor groups, the continue skips everything below for this system:
		            // disk totals, RAID, software and all detail-only fields. Those keys stay
		            // absent.
		            if(monitorGroups.size() == 0)
		            	continue;
		            for (int i = 0; i < monitorGroups.size(); i++)
			        {
		            	MonitorGroup next = (MonitorGroup)monitorGroups.get(i);
		            	ArrayList disks = next.getMonitors();
			            for(int j=0; j < disks.size(); j++)
			            {
			            	FixedDisk disk = (FixedDisk)disks.get(j);
			            	  // Only fixed disks are counted. For example, fixed disks with
			            	  // capacity/available 100/40 and 200/60 give numdisks 2, a capacity
			            	  // of formatSize(300) and an available figure of formatSize(100).
			            	  if(disk.isFixed())
			            	  {
			            	  davail = davail + disk.getCapacityAvailable();
			            	  dcap = dcap + disk.getCapacityTotal();
			            	  numdisks++;
			            	  }
			            }
			        }
		            sysMap.put("numlogicaldisk",new Integer(numdisks));
		            sysMap.put("numlogicavail",ScsiDisk.formatSize(davail));
		            sysMap.put("numlogiccapacity",ScsiDisk.formatSize(dcap));

		            // The collection built with 2048 is stored under "raidcontrollers". Its
		            // monitors are read as AlarmItem controllers, which hold LogicalDrive sets.
		            ResourceCollection raidController = new ResourceCollection(agent,2048);
		            sysMap.put("raidcontrollers",raidController);
		            
		            ArrayList monitorGrouprc = raidController.getMonitorGroups();
		            // As with logical disks, a RAID collection with no groups ends this system's
		            // map here, so the software count and detail fields are never stored.
		            if(monitorGrouprc.size() == 0)
		            {
		            	continue;
		            }
		            
		            for (int i = 0; i < monitorGrouprc.size(); i++)
				        {
				          	MonitorGroup next = (MonitorGroup)monitorGrouprc.get(i);
				          	ArrayList controllers = next.getMonitors();
				            for(int j=0; j < controllers.size(); j++)
				            {
				            	AlarmItem c = (AlarmItem)controllers.get(j);
				            	// Every controller writes to the same key, so the reported model
				            	// is that of the last controller in the last group.
				            	sysMap.put("raidcontrollermodel",c.getModel());
				            }
				        }
		       
		            // The app count covers apps only. Updates and components are consulted only in
		            // the detail check below.
		            SoftwareInventory installedSoftware = new SoftwareInventory(agent);
		            ArrayList installedApps = installedSoftware.getApps();
		            sysMap.put("installedappcount",new Integer(installedApps.size()));
		            
			        // Only a reportType other than "summary", compared ignoring case, collects the
			        // board, slot, application and physical disk data.
			        if (repType.compareToIgnoreCase("summary") != 0)
					{
		            sysMap.put("assetdate",systemInfo.getAssetDate()  );
		        	sysMap.put("boardmodel",systemInfo.getBoardModel()  );
		        	sysMap.put("boardmanu", systemInfo.getBoardManufacturer() );
		        	// For detail reports, "function" is overwritten with the central record's
		        	// tertiary group, replacing the agent value stored earlier.
		        	sysMap.put("function", sysInfo.getTertiaryGroup());
		        	// The same slot list is stored under two keys: buildXml reads "pcislots" and
		        	// buildCsv reads "slots".
		        	sysMap.put("pcislots", systemInfo.getExpansionSlots());	 
		        	sysMap.put("assetvalue",systemInfo.getAssetValue()  );	
		        	sysMap.put("slots", systemInfo.getExpansionSlots());
		        	
		        	// When apps, updates and components are all empty, apps is stored as null and
		        	// the continue skips the physical disk lookup. buildXml renders the null as
		        	// ApplicationsError.
		        	if(installedSoftware.getApps().size() == 0 && installedSoftware.getUpdates().size() == 0 && installedSoftware.getComponents().size() == 0)
		        	{
		        		sysMap.put("apps",null);
		        		continue;
		        	}
		        	else
		        	{
		        	// The list can still be empty here when only updates or components exist. In
		        	// that case the builders write no application rows and no error marker.
		        	sysMap.put("apps",installedSoftware.getApps());
		        	}
		             // The collection built with 1280 is stored under "physicaldisks", but only
		             // when it has at least one group. Both builders read its monitors as ScsiDisk
		             // items.
		             ResourceCollection phystorage = new ResourceCollection(agent,1280);
		        	 if (null != phystorage)
		        	 {
		        	 if(phystorage.getMonitorGroups().size() > 0)
		        	      sysMap.put("physicaldisks",phystorage);
		        	 }
		        	
		        }	
			 }
			 catch(Exception ex)
			 {
				 // An exception leaves this system's map filled only up to the last successful
				 // put. The loop then carries on with the next system.
				 ex.printStackTrace();
			 }
		}
		
		}

	
	/**
	 * Returns the whole CSV text. It is one header row followed by one row per system, each cell
	 * in double quotes, each row ending in CRLF. Cells with several values join them with "\n"
	 * inside the quotes, which a CSV reader keeps as a single cell.
	 */
	private String buildCsv(String repType) 
	{
		
		StringBuffer csvOut = new StringBuffer();
		
		
		Iterator iter = null;
		Object value = null;
		
		// This test is an exact, case-sensitive match, whereas collectSystemDetails ignores case.
		// A reportType of "Summary" therefore collects summary data but gets the detail layout
		// here.
		if(repType.compareTo("summary") == 0) 
		{
		// The summary header has 22 columns. The summary row built below fills them in the same
		// order, from machine name through application count.
		csvOut.append(
				"\""+bundle.getString("admin_details_system_machine_name")+"\""+","+
				"\""+bundle.getString("admin_details_network_ip_address")+"\""+","+
				"\""+bundle.getString("admin_details_system_os")+"\""+","+
				"\""+bundle.getString("admin_details_system_os_revision")+"\""+","+
				"\""+bundle.getString("admin_details_system_os_service_pack")+"\""+","+
				"\""+bundle.getString("admin_details_system_location")+"\""+","+
				"\""+bundle.getString("admin_details_system_function")+"\""+","+
				"\""+bundle.getString("admin_details_system_asset_number")+"\""+","+
				"\""+bundle.getString("admin_details_system_asset_value")+"\""+","+
				"\""+bundle.getString("admin_details_system_asset_date_installed")+"\""+","+
				"\""+bundle.getString("admin_details_system_owner")+"\""+","+
				"\""+bundle.getString("admin_details_system_machine_model")+"\""+","+
				"\""+bundle.getString("admin_details_system_machine_manufacturer")+"\""+","+
				"\""+bundle.getString("admin_details_system_cpu_number_of_logical")+"\""+","+
				"\""+bundle.getString("admin_details_system_processor_model")+"\""+","+
				"\""+bundle.getString("admin_event_log_number_memory_banks_used")+"\""+","+ 
				"\""+bundle.getString("admin_details_system_memory_physical")+"\""+","+
				"\""+bundle.getString("admin_details_system_memory_virutal")+"\""+","+
				"\""+bundle.getString("resource_class_default_type_logical_disk")+"\""+","+
				"\""+bundle.getString("admin_event_log_total_disk_capacity")+"\""+","+
				"\""+bundle.getString("admin_raid_details_controller_model")+"\""+","+
				"\""+bundle.getString("admin_details_software_applications")+"\""+
				"\r\n"
				); 
			} 
		
		else
		{
		// The detail header has 51 columns. The detail row assembled further down writes its cells
		// in exactly this order, so a new column must be added in both places.
		csvOut.append(
				"\""+bundle.getString("admin_details_system_machine_name")+"\""+","+
				"\""+bundle.getString("admin_details_network_ip_address")+"\""+","+
				"\""+bundle.getString("admin_details_system_os")+"\""+","+
				"\""+bundle.getString("admin_details_system_os_revision")+"\""+","+
				"\""+bundle.getString("admin_details_system_os_service_pack")+"\""+","+
				"\""+bundle.getString("admin_details_system_location")+"\""+","+
				"\""+bundle.getString("admin_details_system_function")+"\""+","+
				"\""+bundle.getString("admin_details_system_asset_number")+"\""+","+
				"\""+bundle.getString("admin_details_system_asset_value")+"\""+","+
				"\""+bundle.getString("admin_details_system_asset_date_installed")+"\""+","+
				"\""+bundle.getString("admin_details_system_owner")+"\""+","+
				"\""+bundle.getString("admin_details_system_machine_model")+"\""+","+
				"\""+bundle.getString("admin_details_system_machine_manufacturer")+"\""+","+
				"\""+bundle.getString("admin_details_system_cpu_number_of_logical")+"\""+","+
				"\""+bundle.getString("admin_details_system_processor_model")+"\""+","+ 
				"\""+bundle.getString("admin_details_system_board")+" - "+bundle.getString("admin_details_system_board_model")+"\""+","+ 
				"\""+bundle.getString("admin_details_system_board")+" - "+bundle.getString("admin_details_system_board_manufacturer")+"\""+","+ 				
				"\""+bundle.getString("admin_details_system_board")+" - "+bundle.getString("admin_details_system_board_sensor_chips")+"\""+","+ 				
				"\""+bundle.getString("admin_details_system_display_adapter")+" - "+bundle.getString("admin_details_system_display_adapter_model")+"\""+","+ 
				"\""+bundle.getString("admin_details_system_display_adapter")+" - "+bundle.getString("admin_details_system_display_adapter_memory")+"\""+","+ 
				"\""+bundle.getString("admin_details_system_display_adapter_monitor_name")+"\""+","+
				"\""+bundle.getString("admin_details_system_display_adapter_monitor_serial_number")+"\""+","+ 
				"\""+bundle.getString("admin_details_system_memory_physical")+" - "+bundle.getString("admin_details_system_memory_total")+"\""+","+ 
				"\""+bundle.getString("admin_details_system_memory_physical")+" - "+bundle.getString("admin_details_system_memory_in_use")+"\""+","+ 
				"\""+bundle.getString("admin_details_system_memory_physical")+" - "+bundle.getString("admin_details_system_memory_bank")+"\""+","+ 
				"\""+bundle.getString("admin_details_system_memory_physical")+" - "+bundle.getString("admin_details_system_memory_size")+"\""+","+ 
				"\""+bundle.getString("admin_details_system_memory_virutal")+" - "+bundle.getString("admin_details_system_memory_total")+"\""+","+ 
				"\""+bundle.getString("admin_details_system_memory_virutal")+" - "+bundle.getString("admin_details_system_memory_in_use")+"\""+","+ 
				"\""+bundle.getString("resource_class_default_type_physical_disk")+" - "+bundle.getString("admin_details_storage_size")+"\""+","+ 
				"\""+bundle.getString("resource_class_default_type_physical_disk")+" - "+bundle.getString("admin_details_storage_device_id")+"\""+","+ 
				"\""+bundle.getString("resource_class_default_type_physical_disk")+" - "+bundle.getString("admin_details_storage_model")+"\""+","+ 
				"\""+bundle.getString("resource_class_default_type_physical_disk")+" - "+bundle.getString("admin_details_storage_total_size")+"\""+","+ 
				"\""+bundle.getString("admin_raid_details_controller_model")+"\""+","+
				"\""+bundle.getString("admin_details_storage_raid_set_status")+"\""+","+
				"\""+bundle.getString("admin_details_storage_raid_set_level")+"\""+","+ 
				"\""+bundle.getString("admin_details_storage_raid_set_capacity")+"\""+","+ 
				"\""+bundle.getString("admin_details_storage_raid_set_physical_drives")+"\""+","+
				"\""+bundle.getString("resource_class_default_type_logical_disk")+"\""+","+ 
				"\""+bundle.getString("resource_class_default_type_logical_disk")+" - "+bundle.getString("admin_details_storage_free_space")+"\""+","+
				"\""+bundle.getString("resource_class_default_type_logical_disk")+" - "+bundle.getString("admin_details_storage_total_size")+"\""+","+ 
				"\""+bundle.getString("admin_details_storage_removable_devices")+" - "+bundle.getString("admin_details_storage_name")+"\""+","+
				"\""+bundle.getString("admin_details_storage_removable_devices")+" - "+bundle.getString("admin_details_storage_description")+"\""+","+
				"\""+bundle.getString("admin_details_network_network_adapter")+"\""+","+
				"\""+bundle.getString("admin_details_network_network_adapter")+" - "+bundle.getString("admin_details_network_dhcp")+"\""+","+
				"\""+bundle.getString("admin_details_network_network_adapter")+" - "+bundle.getString("admin_details_network_ip_address")+"\""+","+
				"\""+bundle.getString("admin_details_network_network_adapter")+" - "+bundle.getString("admin_details_network_mac_address")+"\""+","+
				"\""+bundle.getString("admin_details_system_slots")+"\""+","+
				"\""+bundle.getString("admin_details_system_slots_status")+"\""+","+
				"\""+bundle.getString("admin_details_software_applications")+"\""+","+
				"\""+bundle.getString("admin_details_software_vendor")+"\""+","+
				"\""+bundle.getString("admin_details_software_version")+"\""+
				 "\r\n"
				);
		}
		
		String csvBuff = "";
		
		
	// The values are copied into an array so they can be sorted independently of the TreeMap's key
	// order.
	iter = systems.keySet().iterator();
	Vector vec = new Vector();
	while(iter.hasNext())
	{
		Object key1 = iter.next();
		vec.add(systems.get(key1));
	}
	ManagedSystem systemArray[] = (ManagedSystem[])vec.toArray(new ManagedSystem[0]);
	// Uses ManagedSystem's own compareTo. The sortKey that buildXml honours is not passed here, so
	// the CSV always uses natural ordering.
	Arrays.sort(systemArray);
	
	ManagedSystem system = null;
	HashMap sysMap = null; 
	ManagedSystem sysInfo = null;
	// A LinkedHashMap keeps the sorted order for the loop below. Keying it by getKey() lets each
	// entry be looked up again in systems and systemDetails.
	LinkedHashMap sysHash = new LinkedHashMap();
			
	for (int k=0;k<systemArray.length;k++) {
		sysInfo =  systemArray[k];
		sysHash.put(sysInfo.getKey(),sysInfo);
	}
	for(iter = sysHash.keySet().iterator(); iter.hasNext(); )
	{
		value = iter.next();
		sysInfo =  (ManagedSystem)systems.get(value);
		// Never null, because collectSystemDetails gave every system in systems a map before
		// querying its agent.
		sysMap= (HashMap)systemDetails.get(value);
		
		String ipAddress =	sysInfo.getIp();
		
		String machine = sysInfo.getMachineName();
		if(null == machine)
			machine = "";
		
		// The location column comes from the central record's secondary group, and the function
		// column below from its tertiary group.
		String loc = sysInfo.getSecondaryGroup();
		if(null == loc)
			loc = "" ;
		
		String func = sysInfo.getTertiaryGroup();
		if(null == func)
			func = "";
		
		String osver;
		if (null != sysMap.get("osversion") )
		{
			// Commas in the OS version become spaces.
			osver = ((String)sysMap.get("osversion")).replace(',', ' ' );
		}
		else
			osver = "";
		
		String osrev;
		if (null != sysMap.get("osrevision") )
		{
			osrev = (String)sysMap.get("osrevision");
		}
		else
			osrev = "";

		String ossplev;
		if (null != sysMap.get("ossplevel") )
		{
			ossplev = (String)sysMap.get("ossplevel");
		}
		else
			ossplev = "";
			
		String asstnum;
		if (null != sysMap.get("assetnumber") )
		{
			asstnum = (String)sysMap.get("assetnumber");
		}
		else
			asstnum = "";
		
		String assetval;
		if (null != sysMap.get("assetvalue") )
		{
			assetval = (String)sysMap.get("assetvalue");
		}
		else
			assetval = "";

		String assetdate;
		if (null != sysMap.get("assetdate") )
		{
			assetdate = (String)sysMap.get("assetdate");
		}
		else
			assetdate = "";
			
		String owner;
		if (null != sysMap.get("owner") )
		{
			owner = (String)sysMap.get("owner");
		}
		else
			owner = "";
			
		String machmodel;
		if (null != sysMap.get("machinemodel") )
		{
			machmodel = (String)sysMap.get("machinemodel");
		}
		else
			machmodel = "";
			
		String machmanu;
		if (null != sysMap.get("manufacturer") )
		{
			machmanu = (String)sysMap.get("manufacturer");
		}
		else
			machmanu = "";
			
		String procmod;
		if (null != sysMap.get("processormodel") )
		{
			procmod = (String)sysMap.get("processormodel");
		}
		else
			procmod = "";
		
		// A missing CPU count prints as 0 rather than an empty cell. The other numeric fallbacks
		// in the summary do the same.
		Integer numproc;
		if (null != sysMap.get("numprocessors") )
		{
			numproc = (Integer)sysMap.get("numprocessors");
		}
		else
			numproc = new Integer(0);
			
		String memsize;
		if (null != sysMap.get("memsize") )
		{
			memsize = (String)sysMap.get("memsize");
		}
		else
			memsize = "";
		
		String vsize;
		if (null != sysMap.get("virtualmem") )
		{
			vsize = (String)sysMap.get("virtualmem");
		}
		else
			vsize = "";
		
		String raidcontrollermodel;
		if(null != sysMap.get("raidcontrollermodel"))
		{
			raidcontrollermodel = (String)sysMap.get("raidcontrollermodel");
		}
		else
			raidcontrollermodel = "";
		
		// The same case-sensitive test as the header, so the row layout always matches the header
		// chosen above.
		if(repType.compareTo("summary") == 0) 
		{
			
			Integer nummemmod;
			if (null != sysMap.get("nummemorymodules") )
			{
				nummemmod = (Integer)sysMap.get("nummemorymodules");
			}
			else
				nummemmod = new Integer(0);
				
			// Logical disk count, capacity and app count exist only when collectSystemDetails got
			// past the logical disk and RAID checks. Otherwise they print as 0 or blank.
			Integer numlvol = null;
			if (null != sysMap.get("numlogicaldisk") )
			{
				numlvol = (Integer)sysMap.get("numlogicaldisk");
			}
			else
				numlvol = new Integer(0);
				
			String diskcapacity;
			if (null != sysMap.get("numlogiccapacity") )
			{
				diskcapacity = (String)sysMap.get("numlogiccapacity");
			}
			else
				diskcapacity = "";
				
			Integer appcount;
			if (null != sysMap.get("installedappcount") )
			{
				appcount = (Integer)sysMap.get("installedappcount");
			}
			else
				appcount = new Integer(0);
				
			// summary rows are quoted like the detail rows, so a comma stays inside its cell
			csvBuff =  "\"" + machine + "\",\"" + ipAddress + "\",\"" + osver + "\",\"" + osrev + "\",\"" + ossplev + "\",\"" + loc + "\",\"" +
			
			func + "\",\"" + asstnum + "\",\"" + assetval + "\",\"" + assetdate + "\",\"" + owner + "\",\"" + 
			
			machmodel + "\",\"" + machmanu + "\",\"" + numproc + "\",\"" + procmod + "\",\"" + nummemmod + "\",\"" +
			
			memsize + "\",\"" + vsize + "\",\"" + numlvol + "\",\"" + diskcapacity + "\",\"" + raidcontrollermodel + "\",\"" +
			  
			appcount +"\"\r\n"
			;

		}
		else
		{
			// The detail-only cells start here. Board, sensor and display values were stored only
			// for non-summary reports, so they fall back to "" or 0 when missing.
			String boardmodel;
			if (null != sysMap.get("boardmodel") )
			{
				boardmodel = (String)sysMap.get("boardmodel");
			}
			else
				boardmodel = "";
			
			String boardman;
			if (null != sysMap.get("boardmanu") )
			{
				boardman = (String)sysMap.get("boardmanu");
			}
			else
				boardman = "";	
				
			String sensor;
			if (null != sysMap.get("sensorinfo") )
			{
				sensor = (String)sysMap.get("sensorinfo");
			}
			else
				sensor = "";
				
			String displaymodel;
			if (null != sysMap.get("displaymodel") )
			{
				displaymodel = (String)sysMap.get("displaymodel");
			}
			else
				displaymodel = "";
			
			Integer dispmem;
			if (null != sysMap.get("displaymemory") )
			{
				dispmem = (Integer)sysMap.get("displaymemory");
			}
			else
				dispmem = new Integer(0);
			String monitorName;
			if (null != sysMap.get("monitorname") )
			{
				monitorName = (String)sysMap.get("monitorname");
			}
			else
				monitorName = "";
				
			String serialnumber;
			if (null != sysMap.get("monitorserial") )
			{
				serialnumber = (String)sysMap.get("monitorserial");
			}
			else
				serialnumber = "";
				
			
			// Null when the agent reported no software at all, and also when collection stopped
			// early. Either way the three app cells stay empty.
			ArrayList apps =  (ArrayList)sysMap.get("apps"); 
			StringBuffer appNames = new StringBuffer();
			StringBuffer appVendors = new StringBuffer();
			StringBuffer appVersions = new StringBuffer();
			
			
			if (null != apps )
			{
				if(apps.size() > 0)
				{
				SoftwareApp tempApp = (SoftwareApp)apps.get(0);
				// NUL characters are removed from each value. The first entry has no leading break
				// and later ones are prefixed with "\n", so three apps give "A\nB\nC" with no
				// trailing break.
				appNames.append(tempApp.getDescription().replaceAll("\0",""));
				appVendors.append(tempApp.getVendor().replaceAll("\0",""));
				appVersions.append(tempApp.getVersion().replaceAll("\0",""));
				
				for(int v = 1; v < apps.size(); v++)
				{
					
					tempApp = (SoftwareApp)apps.get(v);
					appNames.append("\n"+tempApp.getDescription().replaceAll("\0",""));
					appVendors.append("\n"+tempApp.getVendor().replaceAll("\0",""));
					appVersions.append("\n"+tempApp.getVersion().replaceAll("\0",""));
					
				}
			}
			}
		
			
			String appstring = appNames.toString();
			String appvend = appVendors.toString();
			String appvstring = appVersions.toString();
			
			// Only the app columns double embedded quotes, as CSV quoting requires. For example,
			// say "hi" becomes say ""hi"" inside the quoted cell.
			String quotedAppNames = appstring.replaceAll("\"", "\"\"");
			String quotedAppVendors = appvend.replaceAll("\"", "\"\"");
			String quotedAppVersions = appvstring.replaceAll("\"", "\"\"");
			

			// Labels and sizes are joined the same way as the app columns, one line per module, so
			// line n of the bank cell matches line n of the size cell.
			ArrayList  memoryModules = (ArrayList)sysMap.get("memorymodules");
			String moduleStr = "";
			String capacity = "";
			if(memoryModules != null) {
				if(memoryModules.size() > 0) {
					MemoryModule module = (MemoryModule)memoryModules.get(0);
					moduleStr = moduleStr+module.getLabel() ;
					capacity = capacity+ScsiDisk.formatSize(module.getSize());
					
					for(int l=1; l < memoryModules.size();l++) {
						module = (MemoryModule)memoryModules.get(l);
						moduleStr = moduleStr +"\n"+module.getLabel();
						capacity = capacity +"\n"+ScsiDisk.formatSize(module.getSize());
					}
				}
			}
			
			
			
			String memphysical;
			if (null != sysMap.get("memoryphysicaluse") )
			{
				memphysical = (String)sysMap.get("memoryphysicaluse");
			}
			else
				memphysical = "";
			
			
			// "virtualmem" is read again here for the virtual total column. vsize above feeds only
			// the summary row.
			String vsizeTotal;
			if (null != sysMap.get("virtualmem") )
			{
				vsizeTotal = (String)sysMap.get("virtualmem");
			}
			else
				vsizeTotal = "";
				
			String memvirtual;
			if (null != sysMap.get("memoryvirtualuse") )
			{
				memvirtual = (String)sysMap.get("memoryvirtualuse");
			}
			else
				memvirtual = "";
			
			
			
			StringBuffer pLabels = new StringBuffer();
			StringBuffer pDevices = new StringBuffer();
			StringBuffer pDesc = new StringBuffer();
			
			// Physical disks produce three parallel cells (size, device id, and model with
			// instance number) plus a grand total. The total sums every disk, not only fixed ones.
			int physicalTotal = 0;
		    if(null != sysMap.get("physicaldisks"))
			{
				ResourceCollection storageMonGroup = (ResourceCollection)sysMap.get("physicaldisks");
				ArrayList monitorGroups = storageMonGroup.getMonitorGroups();
				if(monitorGroups.size() > 0) 
				{
					ArrayList disks;
			    	for (int j = 0; j < monitorGroups.size(); j++) 
			    	{
			    		MonitorGroup next = (MonitorGroup)monitorGroups.get(j);
			    		disks = next.getMonitors();
						if(disks.size() != 0)
						{
			    		for (int k = 0; k < disks.size(); k++) 
			    		{
							ScsiDisk mainDisk = (ScsiDisk)disks.get(k);
							// Each value ends with "\n", so after a group the buffer's last
							// character is a line break that the step below turns into a space.
							pLabels.append(mainDisk.getDeviceId()+"\n");
							pDevices.append(ScsiDisk.formatSize(mainDisk.getSize()) +"\n");
							pDesc.append(mainDisk.getModel()+" (#"+mainDisk.getInstanceId()+")\n");
							physicalTotal = physicalTotal + mainDisk.getSize();
			    		}
						
			    		// blank out the trailing line break of each column
			    		pLabels.setCharAt(pLabels.lastIndexOf("\n"),' ');
			    		// lastIndexOf never returns -1 here, because this branch runs only when
			    		// the group had at least one disk. For example, "sda\nsdb\n" becomes
			    		// "sda\nsdb ".
			    		pDevices.setCharAt(pDevices.lastIndexOf("\n"),' ');
			    		pDesc.setCharAt(pDesc.lastIndexOf("\n"),' ');
			    		}
						else
						{
							pLabels.append("");
							pDevices.append("");
							pDesc.append("");
						}
			    	}
				}
			}
		    
		    String psize;
			// The total cell is blank when no physical disks were stored or all sizes sum to zero.
			if(physicalTotal !=0)
				psize = ScsiDisk.formatSize(physicalTotal);
			else
				psize = "";
			StringBuffer rsLabels = new StringBuffer(); 
			StringBuffer rsStatus = new StringBuffer();
			StringBuffer rsLevel = new StringBuffer();
			StringBuffer rsCaps = new StringBuffer();
			StringBuffer rsDrives = new StringBuffer();
			StringBuffer rcModel = new StringBuffer();
			// Each controller adds one model line. Each of its RAID sets adds one line to the
			// status, level, capacity and drive-count cells, so a controller with two sets adds
			// one model line but two set lines.
			if(null != sysMap.get("raidcontrollers"))
			{
				ResourceCollection raidController = (ResourceCollection)sysMap.get("raidcontrollers");
				ArrayList monitorGrouprc = raidController.getMonitorGroups();
				for (int i = 0; i < monitorGrouprc.size(); i++)
			        {
			          	MonitorGroup next = (MonitorGroup)monitorGrouprc.get(i);
			          	ArrayList controllers = next.getMonitors();
			            for(int j=0; j < controllers.size(); j++)
			            {
			            	AlarmItem c = (AlarmItem)controllers.get(j);
			            	ArrayList raidSets = c.getLogicalDrives();
			            	rcModel.append(c.getModel() + "\n");
			            	for (int k=0; k< raidSets.size(); k++)
			            	{
			            		LogicalDrive rd = (LogicalDrive)raidSets.get(k);
			            		rsLabels.append(Integer.toString(rd.getSetNumber())+"\n");
			            		rsStatus.append(rd.getStatusName(rd.getStatusCode())+"\n");
			            		rsLevel.append(rd.getRaidLevelName()+"\n");
			            		rsCaps.append(ScsiDisk.formatSize(rd.getCapacity())+"\n");
			            		rsDrives.append(Integer.toString(rd.getDiskCount())+"\n");
			            	}
			            	
			            }
			        }
				}
			
			StringBuffer ldLabels = new StringBuffer();
			StringBuffer ldAvail = new StringBuffer();
			StringBuffer ldCap = new StringBuffer();
			int availc = 0;
			int capacityTotal = 0;
			if(null != sysMap.get("logicaldisks"))
			{
				ResourceCollection logStorage = (ResourceCollection)sysMap.get("logicaldisks");
				ArrayList monitorGroups = logStorage.getMonitorGroups();
				// This if governs only the for loop. "Total" and the two totals below are appended
				// whenever the logicaldisks key exists, even with no groups.
				if(monitorGroups != null && monitorGroups.size() > 0)
					for (int m = 0; m < monitorGroups.size(); m++)
					{
						MonitorGroup next = (MonitorGroup)monitorGroups.get(m);
						ArrayList disks = next.getMonitors();
		
						for (int n = 0; n < disks.size(); n++) {
		
							FixedDisk lDisk = (FixedDisk)disks.get(n);
							if(lDisk.isFixed())
							{
								ldLabels.append(lDisk.getDeviceId()+"\n");
								ldAvail.append(ScsiDisk.formatSize(lDisk.getCapacityAvailable())+"\n");
								availc = availc + lDisk.getCapacityAvailable();
								ldCap.append(ScsiDisk.formatSize(lDisk.getCapacityTotal())+"\n");
								capacityTotal = capacityTotal + lDisk.getCapacityTotal();
							}
						}
					}
					// For example, fixed disks C: (10 free of 50) and D: (5 of 20) give labels
					// "C:\nD:\nTotal", free "10\n5\n15" and capacity "50\n20\n70", each formatted
					// by formatSize. The cells are trimmed when the row is built.
					ldLabels.append("Total");
				ldCap.append(ScsiDisk.formatSize(capacityTotal));
				ldAvail.append(ScsiDisk.formatSize(availc));
			}
			
			StringBuffer rdNames = new StringBuffer();
			StringBuffer rdDesc = new StringBuffer();
			// Each name and description gets a trailing "\n". These cells are written without
			// trim, unlike the logical disk cells.
			if(null != sysMap.get("removabledevices"))
			{
				ArrayList  removables = (ArrayList)sysMap.get("removabledevices");
		
					for(int g=0; g < removables.size();g++)
					{
						RemovableDevice device = (RemovableDevice)removables.get(g);
						rdNames.append(""+device.getName()+"\n");
						rdDesc.append(""+device.getDescription()+"\n");
					}
				
			}
			
			StringBuffer netAdapters = new StringBuffer();
			StringBuffer netAdDhcp = new StringBuffer();
			StringBuffer netAdIp = new StringBuffer();
			StringBuffer netAdMac = new StringBuffer();
			// Description, DHCP text and MAC are appended once per adapter with no separator. The
			// IP loop below then supplies the line breaks.
			if(null != sysMap.get("networkadapters"))
			{
				ResourceCollection netAdMonGroups = (ResourceCollection)sysMap.get("networkadapters");
				ArrayList networks = netAdMonGroups.getMonitorGroups();
					for(int n=0; n < networks.size();n++)
					{
						MonitorGroup curNet = (MonitorGroup)networks.get(n);
						ArrayList netPlugs = curNet.getMonitors();
						for (int p=0; p < netPlugs.size() ; p++)
						{
							
							NetworkAdapter adapt = (NetworkAdapter)netPlugs.get(p);
							ArrayList ipLst = adapt.getIpv4Addresses();
							netAdapters.append(adapt.getAdapterDescription());
							netAdMac.append(adapt.getMacAddress());
							if(adapt.isDhcp()){
								netAdDhcp.append(bundle.getString("admin_details_network_yes"));
							}else{
								netAdDhcp.append(bundle.getString("admin_details_network_no"));
							}
							// Each IPv4 address adds a line break to all four network cells, which
							// keeps them aligned. An adapter with two addresses shows its
							// description, MAC and DHCP text on one line, then a blank line,
							// beside two address lines.
							for(int q=0; q < ipLst.size(); q++)
							{
								IpAddressEntry ip = (IpAddressEntry)ipLst.get(q);
								netAdIp.append(ip.getAddress()+"\n");
								netAdDhcp.append("\n");
								netAdapters.append("\n");
								netAdMac.append("\n");
							}
							
						}
						
					}
			}
			
			ArrayList slots = (ArrayList)sysMap.get("slots");
			String slotName = "";
			String slotStatus = "";
			if(null != slots)
			{
				if(slots.size() > 0 )
				{
					// Every slot except the last is followed by "\n", and the last is appended
					// after the loop with none. For example, three slots give "A\nB\nC".
					for(int s =0; s < slots.size() -1 ; s++)
					{
						ExpansionSlot slot = (ExpansionSlot)slots.get(s);
						slotName = slotName + slot.getName()+"\n";
						slotStatus = slotStatus + slot.getCurrentUse()+"\n";
					}
					ExpansionSlot slot = (ExpansionSlot)slots.get(slots.size()-1);
					slotName = slotName + slot.getName();
					slotStatus = slotStatus + slot.getCurrentUse();
				}
			}
				
		// Builds the detail row in the same 51-column order as the detail header. The physical
		// disk cells come size first, then device id, matching the header's order.
		csvBuff = 	
			"\"" + machine + "\"" +",\""
			+ ipAddress + "\"" +",\"" 
			+ osver +"\"" +",\"" 
			+ osrev +"\"" +",\"" 
			+ ossplev + "\"" + ",\"" 
			+ loc + "\"" + ",\"" 
			+func + "\"" + ",\""
			
			+ asstnum + "\"" +",\""
			+ assetval +"\"" +",\""
			+ assetdate +"\"" +",\""
			+ owner + "\"" + ",\""
			+ machmodel + "\"" +",\""
			+ machmanu+ "\"" +",\""
			+ numproc + "\"" +  ",\""
			+ procmod + "\"" + ",\""
			+ boardmodel +"\"" + ",\""
			
			+ boardman + "\"" + ",\""
			 
			+ sensor +"\"" + ",\""
			
			+ displaymodel +"\"" + ",\""
			+ dispmem +"\"" + ",\""
			 
			+ monitorName + "\"" + ",\""
			 
			+ serialnumber + "\"" + ",\""
				 
			+ memsize +"\""+",\""
				
			+ memphysical + "\"" +",\""
				
			+ moduleStr + "\"" +",\""
			+ capacity +"\""+",\""
				
			+ vsizeTotal +"\""+",\""
			+ memvirtual + "\"" +",\""
				
			+ pDevices.toString() + "\"" +",\""
			+ pLabels.toString() + "\"" + ",\""
			+ pDesc.toString() + "\"" +",\""
			+ psize + "\"" +",\""
			
			+ rcModel.toString() + "\"" +",\""
			+ rsStatus.toString() + "\"" +",\""
			+ rsLevel.toString() + "\"" + ",\""
			+ rsCaps.toString() + "\"" +",\""
			+ rsDrives.toString() + "\"" +",\""
			 
			+ ldLabels.toString().trim() + "\"" + ",\""
			+ ldAvail.toString().trim() + "\"" +",\""
			+ ldCap.toString().trim() + "\"" +",\""
			
			+ rdNames.toString() + "\"" +",\""
			+ rdDesc.toString() + "\"" +",\""
			
			+ netAdapters.toString() + "\"" +",\""
			+ netAdDhcp.toString() + "\"" +",\""
			+ netAdIp.toString() + "\"" +",\""
			+ netAdMac.toString() + "\"" +",\""
			
			+ slotName +"\"" +",\""
			+ slotStatus +"\"" +",\""
			+ quotedAppNames+"\"" +",\""
			+ quotedAppVendors+"\"" +",\""
			+ quotedAppVersions
			
			+"\"\r\n";
			}
		// One row is appended per system, in the sorted order established above.
		csvOut.append(csvBuff);
		}
	
		return csvOut.toString();	
		
		
		}

	/**
	 * Returns a UTF-8 XML document. It begins with a Labels block of localized captions, followed
	 * by one ManagedSystem element per system. Each element holds either summary fields, detail
	 * sections, or an empty marker when the agent supplied no data. The sub argument decides
	 * whether Summary or Details wrapper elements are added.
	 */
	private String buildXml(String repType, int sortKey, String sub) 
	{
		Iterator iter;
		
		iter = systems.keySet().iterator();
		Vector vec = new Vector();
		while(iter.hasNext())
		{
			Object key = iter.next();
			vec.add(systems.get(key));
		}
		ManagedSystem systemArray[] = (ManagedSystem[])vec.toArray(new ManagedSystem[0]);
		// A sortKey of 2 sorts by hostname comparator and 1 by the GroupQuery comparator. Anything
		// else, including doPost's default -1, uses ManagedSystem's natural ordering.
		if (sortKey == 2)
		{
			Arrays.sort(systemArray, new ManagedSystem.HostnameComparator());
		}
		else if (sortKey == 1)
		{
			Arrays.sort(systemArray, new ManagedSystem.GroupQuery());
		}
		else
		{
			Arrays.sort(systemArray);
		}

		
		
		// The declared encoding matches the UTF-8 bytes doPost writes for the gen-xml download.
		StringBuffer xmlBuff = new StringBuffer("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");		
		xmlBuff.append("<ManagedSystems>\n");
		
		String stateDesc = null; 
		
		xmlBuff.append("\t<Labels>\n");
		// Captions are wrapped in CDATA so that bundle text containing markup characters is not
		// parsed as XML. The consumer can use them to title columns in the current locale.
		xmlBuff.append(	"\t\t<AgentError><![CDATA["+bundle.getString("exception_unreachable_agent_short") + "]]></AgentError>\n");
		xmlBuff.append(	"\t\t<Total><![CDATA["+bundle.getString("admin_total") +"]]></Total>\n");
		xmlBuff.append(	"\t\t<MachineName><![CDATA["+bundle.getString("admin_details_system_machine_name") +"]]></MachineName>\n");		
		xmlBuff.append(	"\t\t<State><![CDATA["+bundle.getString("admin_remote_management_system_state_tab") +"]]></State>\n");
		xmlBuff.append(	"\t\t<IP><![CDATA["+bundle.getString("admin_details_network_ip_address") +"]]></IP>\n");

		xmlBuff.append(	"\t\t<Location><![CDATA["+bundle.getString("admin_details_system_location") + "]]></Location>\n");
		xmlBuff.append(	"\t\t<OSVersion><![CDATA["+bundle.getString("admin_details_system_os") + "]]></OSVersion>\n");
		xmlBuff.append(	"\t\t<OSRevision><![CDATA["+bundle.getString("admin_details_system_os_revision") + "]]></OSRevision>\n");
		xmlBuff.append(	"\t\t<OSSPLevel><![CDATA["+bundle.getString("admin_details_system_os_service_pack") + "]]></OSSPLevel>\n");
		
		xmlBuff.append(	"\t\t<Function><![CDATA["+bundle.getString("admin_details_system_function") + "]]></Function>\n");
		

		xmlBuff.append(	"\t\t<CPUType><![CDATA["+bundle.getString("admin_details_system_processor_model") + "]]></CPUType>\n");
		xmlBuff.append(	"\t\t<CPUNum><![CDATA["+bundle.getString("admin_details_system_cpu_number_of_logical") + "]]></CPUNum>\n");
		xmlBuff.append(	"\t\t<AssetNumber><![CDATA["+bundle.getString("admin_details_system_asset_number") + "]]></AssetNumber>\n");
		xmlBuff.append(	"\t\t<AssetValue><![CDATA["+bundle.getString("admin_details_system_asset_value") + "]]></AssetValue>\n");
		xmlBuff.append(	"\t\t<AssetDate><![CDATA["+bundle.getString("admin_details_system_asset_date_installed") + "]]></AssetDate>\n");
		xmlBuff.append(	"\t\t<Owner><![CDATA["+bundle.getString("admin_details_system_owner") + "]]></Owner>\n");
		xmlBuff.append(	"\t\t<MachineModel><![CDATA["+bundle.getString("admin_details_system_machine_model") + "]]></MachineModel>\n");
		xmlBuff.append(	"\t\t<Manufacturer><![CDATA["+bundle.getString("admin_details_system_machine_manufacturer") + "]]></Manufacturer>\n");
		xmlBuff.append(	"\t\t<BoardManufacturer><![CDATA["+bundle.getString("admin_details_system_board_manufacturer") + "]]></BoardManufacturer>\n");		
		xmlBuff.append(	"\t\t<BoardModel><![CDATA["+bundle.getString("admin_details_system_board_model") + "]]></BoardModel>\n");
		xmlBuff.append(	"\t\t<BoardLabel><![CDATA["+bundle.getString("admin_details_system_board") + "]]></BoardLabel>\n");		
		xmlBuff.append(	"\t\t<SensorInfo><![CDATA["+bundle.getString("admin_details_system_board_sensor_chips") + "]]></SensorInfo>\n");
		xmlBuff.append(	"\t\t<NumMemBanks><![CDATA["+bundle.getString("admin_event_log_number_memory_banks_used") + "]]></NumMemBanks>\n");		
		xmlBuff.append(	"\t\t<MemoryLabel><![CDATA["+bundle.getString("admin_details_system_memory") + "]]></MemoryLabel>\n");		
		xmlBuff.append(	"\t\t<MemoryPhysicalLabel><![CDATA["+bundle.getString("admin_details_system_memory_physical") + "]]></MemoryPhysicalLabel>\n");		
		xmlBuff.append(	"\t\t<MemoryPhysicalUse><![CDATA["+bundle.getString("admin_details_system_memory_in_use") + "]]></MemoryPhysicalUse>\n");		
		xmlBuff.append(	"\t\t<MemoryVirtualLabel><![CDATA["+bundle.getString("admin_details_system_memory_virutal") + "]]></MemoryVirtualLabel>\n");		
		xmlBuff.append(	"\t\t<MemoryVirtualTotal><![CDATA["+bundle.getString("admin_details_system_memory_total") + "]]></MemoryVirtualTotal>\n");		
		xmlBuff.append(	"\t\t<MemoryVirtualUse><![CDATA["+bundle.getString("admin_details_system_memory_in_use") + "]]></MemoryVirtualUse>\n");
		xmlBuff.append(	"\t\t<MemoryBank><![CDATA["+bundle.getString("admin_details_system_memory_location") + "]]></MemoryBank>\n");
		xmlBuff.append(	"\t\t<MemoryBankLabel><![CDATA["+bundle.getString("admin_details_system_memory_label") + "]]></MemoryBankLabel>\n");
		xmlBuff.append(	"\t\t<MemoryCapacity><![CDATA["+bundle.getString("admin_details_system_memory_size") + "]]></MemoryCapacity>\n");
		xmlBuff.append(	"\t\t<MemoryCapacityTotal><![CDATA["+bundle.getString("admin_details_system_memory_total") + "]]></MemoryCapacityTotal>\n");
		xmlBuff.append(	"\t\t<VirtualMem><![CDATA["+bundle.getString("admin_details_system_memory_virutal") + "]]></VirtualMem>\n");
		xmlBuff.append(	"\t\t<Slots><![CDATA["+bundle.getString("admin_details_system_slots") + "]]></Slots>\n");
		xmlBuff.append(	"\t\t<SlotName><![CDATA["+bundle.getString("admin_details_system_slots_id") + "]]></SlotName>\n");
		xmlBuff.append(	"\t\t<SlotStatus><![CDATA["+bundle.getString("admin_details_system_slots_status") + "]]></SlotStatus>\n");
		
		xmlBuff.append(	"\t\t<PhysicalDisks><![CDATA["+bundle.getString("resource_class_default_type_physical_disk") + "]]></PhysicalDisks>\n");		
		xmlBuff.append(	"\t\t<PhysicalDiskDeviceID><![CDATA["+bundle.getString("admin_details_storage_device_id") + "]]></PhysicalDiskDeviceID>\n");
		xmlBuff.append(	"\t\t<PhysicalDiskTotalSize><![CDATA["+bundle.getString("admin_details_storage_total_size") + "]]></PhysicalDiskTotalSize>\n");
		
		xmlBuff.append(	"\t\t<PhysicalDiskInfo><![CDATA["+bundle.getString("admin_details_storage_model") + "]]></PhysicalDiskInfo>\n");
		
		xmlBuff.append(	"\t\t<NumLogicalDisks><![CDATA["+bundle.getString("admin_event_log_number_logical_drives") + "]]></NumLogicalDisks>\n");		
		xmlBuff.append(	"\t\t<LogicalDisks><![CDATA["+bundle.getString("resource_class_default_type_logical_disk") + "]]></LogicalDisks>\n");
		xmlBuff.append(	"\t\t<LogicalDiskName><![CDATA["+bundle.getString("admin_details_storage_name") + "]]></LogicalDiskName>\n");
		xmlBuff.append(	"\t\t<LogicalDiskFreeSpace><![CDATA["+bundle.getString("admin_details_storage_free_space") + "]]></LogicalDiskFreeSpace>\n");
		xmlBuff.append(	"\t\t<LogicalDiskTotalSize><![CDATA["+bundle.getString("admin_details_storage_total_size") + "]]></LogicalDiskTotalSize>\n");
		
		xmlBuff.append(	"\t\t<DiskCapacityTotal><![CDATA["+bundle.getString("admin_event_log_total_disk_capacity") + "]]></DiskCapacityTotal>\n");		
		
		xmlBuff.append(	"\t\t<Applications><![CDATA["+bundle.getString("admin_details_software_applications") + "]]></Applications>\n");		
		xmlBuff.append(	"\t\t<ApplicationName><![CDATA["+bundle.getString("admin_details_software_name") + "]]></ApplicationName>\n");
		xmlBuff.append(	"\t\t<ApplicationVendor><![CDATA["+bundle.getString("admin_details_software_vendor") + "]]></ApplicationVendor>\n");
		xmlBuff.append(	"\t\t<ApplicationVersion><![CDATA["+bundle.getString("admin_details_software_version") + "]]></ApplicationVersion>\n");

		xmlBuff.append(	"\t\t<DisplayLabel><![CDATA["+bundle.getString("admin_details_system_display_adapter") + "]]></DisplayLabel>\n");		
		xmlBuff.append(	"\t\t<DisplayModel><![CDATA["+bundle.getString("admin_details_system_display_adapter_model") + "]]></DisplayModel>\n");
		xmlBuff.append(	"\t\t<DisplayMemory><![CDATA["+bundle.getString("admin_details_system_display_adapter_memory") + "]]></DisplayMemory>\n");

		xmlBuff.append(	"\t\t<MonitorName><![CDATA["+bundle.getString("admin_details_system_display_adapter_monitor_name") + "]]></MonitorName>\n");
		xmlBuff.append(	"\t\t<MonitorSerial><![CDATA["+bundle.getString("admin_details_system_display_adapter_monitor_serial_number") + "]]></MonitorSerial>\n");		
		
		xmlBuff.append(	"\t\t<RemovableDeviceLabel><![CDATA["+bundle.getString("admin_details_storage_removable_devices") + "]]></RemovableDeviceLabel>\n");		
		xmlBuff.append(	"\t\t<RemovableDeviceName><![CDATA["+bundle.getString("admin_details_storage_name") + "]]></RemovableDeviceName>\n");
		xmlBuff.append(	"\t\t<RemovableDeviceDescription><![CDATA["+bundle.getString("admin_details_storage_description") + "]]></RemovableDeviceDescription>\n");

		xmlBuff.append(	"\t\t<NetworkInformationLabel><![CDATA["+bundle.getString("admin_details_network_summary") + "]]></NetworkInformationLabel>\n");
		xmlBuff.append(	"\t\t<NetworkAdapterLabel><![CDATA["+bundle.getString("admin_details_network_network_adapter") + "]]></NetworkAdapterLabel>\n");
		xmlBuff.append(	"\t\t<NetworkDHCPLabel><![CDATA["+bundle.getString("admin_details_network_dhcp") + "]]></NetworkDHCPLabel>\n");
		xmlBuff.append(	"\t\t<NetworkIPLabel><![CDATA["+bundle.getString("admin_details_network_ip_address") + "]]></NetworkIPLabel>\n");
		xmlBuff.append(	"\t\t<NetworkMACLabel><![CDATA["+bundle.getString("admin_details_network_mac_address") + "]]></NetworkMACLabel>\n");				
		
		xmlBuff.append(	"\t\t<RaidLabel><![CDATA["+bundle.getString("resource_class_default_type_raid_controller") + "]]></RaidLabel>\n");		
		xmlBuff.append(	"\t\t<RaidControllerModel><![CDATA["+bundle.getString("admin_raid_details_controller_model") + "]]></RaidControllerModel>\n");

		xmlBuff.append(	"\t\t<RaidController><![CDATA["+bundle.getString("admin_details_storage_raid_controller") + "]]></RaidController>\n");
		xmlBuff.append(	"\t\t<RaidSet><![CDATA["+bundle.getString("admin_details_storage_raid_set") + "]]></RaidSet>\n");
		xmlBuff.append(	"\t\t<RaidStatus><![CDATA["+bundle.getString("admin_details_storage_raid_set_status") + "]]></RaidStatus>\n");
		xmlBuff.append(	"\t\t<RaidLevel><![CDATA["+bundle.getString("admin_details_storage_raid_set_level") + "]]></RaidLevel>\n");
		xmlBuff.append(	"\t\t<RaidSize><![CDATA["+bundle.getString("admin_details_storage_raid_set_capacity") + "]]></RaidSize>\n");
		xmlBuff.append(	"\t\t<RaidNumDrives><![CDATA["+bundle.getString("admin_details_storage_raid_set_physical_drives") + "]]></RaidNumDrives>\n");
		
		xmlBuff.append("\t</Labels>\n");
		
		
		// vals is never null here, because collectSystemDetails put a map for every key in systems
		// before querying the agent.
		for(int count = 0; count < systemArray.length;count++)
		{
			
			HashMap vals = (HashMap)systemDetails.get(systemArray[count].getKey());
			
			xmlBuff.append("\t<ManagedSystem>\n");
			
			if (null != systemArray[count].getMachineName())
			{
				// Values taken from the central record or the agent go through XmlUtil.escape.
				// Missing names and IPs become empty elements, so every ManagedSystem element has
				// Name and IP.
				xmlBuff.append("\t\t<Name>"+XmlUtil.escape(systemArray[count].getMachineName())+"</Name>\n");
			}
			else
			{
				xmlBuff.append("\t\t<Name>"+"</Name>\n");
			}		
			if (null != systemArray[count].getIp())
			{
				xmlBuff.append("\t\t<IP>"+XmlUtil.escape(systemArray[count].getIp())+"</IP>\n");							
			}
			else
			{
				xmlBuff.append("\t\t<IP>"+"</IP>\n");
			}			
				int intState = systemArray[count].getStatus();
				stateDesc = null;
				// Only codes 0, 1, 3, 6, 9, 12 and 15 have text. For example, 9 gives Degraded,
				// while any other code leaves stateDesc null and writes an empty State element.
				if(intState == 0)
					stateDesc = "Shutdown";
				else if(intState == 1)
					stateDesc = "Stopped";
				else if(intState == 3)
					stateDesc = "Unknown";
				else if(intState == 6)
					stateDesc = "Normal";
				else if(intState == 9)
					stateDesc = "Degraded";
				else if(intState == 12)
					stateDesc = "Failed";
				else if(intState == 15)
					stateDesc = "Unreachable";
			if(null != stateDesc)
			{
				xmlBuff.append("\t\t<State>"+XmlUtil.escape(stateDesc)+"</State>\n");
			}
			else
			{
				xmlBuff.append("\t\t<State>"+"</State>\n");
			}
			// osrevision is present only when SystemInfo was built and returned a non-null
			// revision. Without it, the system gets just an empty marker after its Name, IP and
			// State.
			if (null != vals.get("osrevision") )		
			{
				// summary

				if(repType.compareToIgnoreCase("summary") == 0)
				{
					
					// Only the html mode wraps the fields in a Summary element. The gen-xml
					// download places them directly under ManagedSystem.
					if (sub.compareToIgnoreCase("html")== 0)
					xmlBuff.append("\t\t<Summary>\n");
						
				xmlBuff.append(	"\t\t<OSRevision>"+ XmlUtil.escape(vals.get("osrevision").toString()) +"</OSRevision>\n");
					if(null != vals.get("ossplevel"))
				{
					xmlBuff.append(	"\t\t<OSSPLevel>"+ XmlUtil.escape(vals.get("ossplevel").toString()) +"</OSSPLevel>\n");
				}
				else
				{
					xmlBuff.append(	"\t\t<OSSPLevel>"+""+"</OSSPLevel>\n");
				}
				if(null != vals.get("osversion"))
				{
					xmlBuff.append("\t\t<OSVersion>"+ XmlUtil.escape(vals.get("osversion").toString()) +"</OSVersion>\n");
				}	
				else
				{
					xmlBuff.append("\t\t<OSVersion>"+""+"</OSVersion>\n");
				}
			
							
				// Location and Function come from the central record's groups, not from the agent
				// map, in both the summary and detail branches.
				if(null != systemArray[count].getSecondaryGroup()){
				xmlBuff.append(	"\t\t\t<Location>"+XmlUtil.escape(systemArray[count].getSecondaryGroup())+"</Location>\n");
			}
			else{
				xmlBuff.append(	"\t\t\t<Location>"+""+"</Location>\n");
			}
			if(null != systemArray[count].getTertiaryGroup()){
				xmlBuff.append(	"\t\t\t<Function>"+ XmlUtil.escape(systemArray[count].getTertiaryGroup()) +"</Function>\n");
			}
			else{
				xmlBuff.append(	"\t\t\t<Function>"+""+"</Function>\n");
			}
			if(null != vals.get("processormodel"))
			{
				xmlBuff.append(	"\t\t\t<CPUType>"+XmlUtil.escape(vals.get("processormodel").toString()) +"</CPUType>\n");
			}
			else
			{
				xmlBuff.append(	"\t\t\t<CPUType>"+ ""+"</CPUType>\n");
			}
			if(null != vals.get("numprocessors"))
			{
				xmlBuff.append(	"\t\t\t<CPUNum>"+XmlUtil.escape(vals.get("numprocessors").toString()) +"</CPUNum>\n");
			}	
			else
			{
				xmlBuff.append(	"\t\t\t<CPUNum>"+""+"</CPUNum>\n");
			}
			if(null != vals.get("memsize"))
			{
				xmlBuff.append(	"\t\t\t<MemSize>"+XmlUtil.escape(vals.get("memsize").toString())+"</MemSize>\n");
			}
			else
			{
				xmlBuff.append(	"\t\t\t<MemSize>"+""+"</MemSize>\n");
			}
			if(null != vals.get("nummemorymodules"))
			{
				xmlBuff.append(	"\t\t\t<NumMemBanks>"+XmlUtil.escape(vals.get("nummemorymodules").toString())+"</NumMemBanks>\n");
			}	
			else
			{
				xmlBuff.append(	"\t\t\t<NumMemBanks>"+""+"</NumMemBanks>\n");
			}
			if(null != vals.get("assetnumber"))		
			{
				xmlBuff.append(	"\t\t\t<AssetNumber>"+XmlUtil.escape(vals.get("assetnumber").toString())+"</AssetNumber>\n");
			}	
			else
			{
				xmlBuff.append(	"\t\t\t<AssetNumber>"+""+"</AssetNumber>\n");
			}
			if(null != vals.get("assetvalue"))	
			{
				xmlBuff.append(	"\t\t\t<AssetValue>"+XmlUtil.escape(vals.get("assetvalue").toString())+"</AssetValue>\n");
			}	
			else
			{
				xmlBuff.append(	"\t\t\t<AssetValue>"+ ""+"</AssetValue>\n");
			}
			if(null != vals.get("assetdate"))
			{
				
				xmlBuff.append(	"\t\t\t<AssetDate>"+ XmlUtil.escape(vals.get("assetdate").toString()) +"</AssetDate>\n");
			}	
			else
			{
				xmlBuff.append(	"\t\t\t<AssetDate>"+""+"</AssetDate>\n");
			}
			if(null != vals.get("owner"))
			{
				xmlBuff.append( "\t\t\t<Owner>"+XmlUtil.escape(vals.get("owner").toString())+"</Owner>\n");
			}
			else
			{
				xmlBuff.append( "\t\t\t<Owner>"+ ""+"</Owner>\n");
			}
			if(null != vals.get("machinemodel"))
			{
				xmlBuff.append(	"\t\t\t<MachineModel>"+XmlUtil.escape(vals.get("machinemodel").toString())+"</MachineModel>\n");
			}
			else
			{
				xmlBuff.append(	"\t\t\t<MachineModel>"+""+"</MachineModel>\n");
			}
			if(null != vals.get("manufacturer"))	
			{
				xmlBuff.append(	"\t\t\t<Manufacturer>"+XmlUtil.escape(vals.get("manufacturer").toString())+"</Manufacturer>\n");
			}
			else
			{
				xmlBuff.append(	"\t\t\t<Manufacturer>"+ ""+"</Manufacturer>\n");
			}
			if(null != vals.get("memsize"))	
			{
				xmlBuff.append(	"\t\t\t<MemSize>"+XmlUtil.escape(vals.get("memsize").toString())+"</MemSize>\n");	
			}
			else
			{
				xmlBuff.append(	"\t\t\t<MemSize>"+""+"</MemSize>\n");
			}
			if(null != vals.get("virtualmem"))	
			{
				xmlBuff.append(	"\t\t\t<VirtualMem>"+XmlUtil.escape(vals.get("virtualmem").toString())+"</VirtualMem>\n");
			}
			else
			{
				xmlBuff.append(	"\t\t\t<VirtualMem>"+""+"</VirtualMem>\n");
			}
			if(null != vals.get("numlogicaldisk"))	
			{
				xmlBuff.append(	"\t\t\t<NumLogicalDisks>"+XmlUtil.escape(vals.get("numlogicaldisk").toString())+"</NumLogicalDisks>\n");
			}
			else
			{
				xmlBuff.append(	"\t\t\t<NumLogicalDisks>"+""+"</NumLogicalDisks>\n");
			}
			if(null != vals.get("numlogicavail"))	
			{
				xmlBuff.append(	"\t\t\t<DiskAvailTotal>"+XmlUtil.escape(vals.get("numlogicavail").toString())+"</DiskAvailTotal>\n");
			}
			else
			{
				xmlBuff.append(	"\t\t\t<DiskAvailTotal>"+""+"</DiskAvailTotal>\n");
			}
			if(null != vals.get("numlogiccapacity"))	
			{
				xmlBuff.append(	"\t\t\t<DiskCapacity>"+XmlUtil.escape(vals.get("numlogiccapacity").toString())+"</DiskCapacity>\n");
			}
			else
			{
				xmlBuff.append(	"\t\t\t<DiskCapacity>"+""+"</DiskCapacity>\n");
			}
			if(null != vals.get("raidcontrollermodel"))	
			{
				xmlBuff.append(	"\t\t\t<RaidControllerModel>"+XmlUtil.escape(vals.get("raidcontrollermodel").toString())+"</RaidControllerModel>\n");
			}
			else
			{
				xmlBuff.append(	"\t\t\t<RaidControllerModel>"+""+"</RaidControllerModel>\n");
			}
			if(null != vals.get("installedappcount"))	
			{
				xmlBuff.append(	"\t\t\t<ApplicationCount>"+XmlUtil.escape(vals.get("installedappcount").toString())+"</ApplicationCount>\n");
			}
			else
			{
				xmlBuff.append(	"\t\t\t<ApplicationCount>"+""+"</ApplicationCount>\n");
			}
				if (sub.compareToIgnoreCase("html")== 0)
					xmlBuff.append("\t\t</Summary>\n");
		}
			else			
			// details
			{
			ArrayList memMods;
			
			// In html mode, Details wraps only the identity and board fields. Display, disks,
			// network, slots, applications and memory follow as siblings after it.
			if (sub.compareToIgnoreCase("html")== 0)
				xmlBuff.append("\t\t<Details>\n");
				
			xmlBuff.append(	"\t\t<OSRevision>"+ XmlUtil.escape(vals.get("osrevision").toString()) +"</OSRevision>\n");
			if(null != vals.get("ossplevel"))
				xmlBuff.append(	"\t\t<OSSPLevel>"+ XmlUtil.escape(vals.get("ossplevel").toString()) +"</OSSPLevel>\n");						
			else
				xmlBuff.append(	"\t\t<OSSPLevel>"+""+"</OSSPLevel>\n");
			if(null != vals.get("osversion"))
				xmlBuff.append(	"\t\t<OSVersion>"+ XmlUtil.escape(vals.get("osversion").toString()) +"</OSVersion>\n");						
			else
				xmlBuff.append(	"\t\t<OSVersion>"+""+"</OSVersion>\n");
			
			if(null != systemArray[count].getSecondaryGroup())
				xmlBuff.append(	"\t\t\t<Location>"+XmlUtil.escape(systemArray[count].getSecondaryGroup())+"</Location>\n");
			else
				xmlBuff.append(	"\t\t\t<Location>"+""+"</Location>\n");
			
			if(null != systemArray[count].getTertiaryGroup()) 
				xmlBuff.append(	"\t\t\t<Function>"+ XmlUtil.escape(systemArray[count].getTertiaryGroup()) +"</Function>\n");
			else
				xmlBuff.append(	"\t\t\t<Function>"+""+"</Function>\n");			
			
			if(null != vals.get("processormodel"))
				xmlBuff.append(	"\t\t<CPUType>"+XmlUtil.escape(vals.get("processormodel").toString()) +"</CPUType>\n");		
			else
				xmlBuff.append(	"\t\t<CPUType>"+ ""+"</CPUType>\n");
			
			if(null != vals.get("numprocessors"))
				xmlBuff.append(	"\t\t<CPUNum>"+XmlUtil.escape(vals.get("numprocessors").toString()) +"</CPUNum>\n");		
			else
				xmlBuff.append(	"\t\t<CPUNum>"+""+"</CPUNum>\n");
			
			if(null != vals.get("assetvalue")) 
				xmlBuff.append(	"\t\t\t<AssetValue>"+XmlUtil.escape(vals.get("assetvalue").toString())+"</AssetValue>\n");
			else
				xmlBuff.append(	"\t\t\t<AssetValue>"+ ""+"</AssetValue>\n");
			
			if(null != vals.get("assetdate"))
				xmlBuff.append(	"\t\t\t<AssetDate>"+ XmlUtil.escape(vals.get("assetdate").toString()) +"</AssetDate>\n");
			else
				xmlBuff.append(	"\t\t\t<AssetDate>"+""+"</AssetDate>\n");
			
			if(null != vals.get("owner"))
				xmlBuff.append( "\t\t\t<Owner>"+XmlUtil.escape(vals.get("owner").toString())+"</Owner>\n");
			else
				xmlBuff.append( "\t\t\t<Owner>"+ ""+"</Owner>\n");
			
			if(null != vals.get("machinemodel"))
				xmlBuff.append(	"\t\t\t<MachineModel>"+XmlUtil.escape(vals.get("machinemodel").toString())+"</MachineModel>\n");
			else
				xmlBuff.append(	"\t\t\t<MachineModel>"+""+"</MachineModel>\n");
			
			if(null != vals.get("manufacturer"))
				xmlBuff.append(	"\t\t\t<Manufacturer>"+XmlUtil.escape(vals.get("manufacturer").toString())+"</Manufacturer>\n");
			else
				xmlBuff.append(	"\t\t\t<Manufacturer>"+ ""+"</Manufacturer>\n");
			
			if(null != vals.get("boardmanu"))
				xmlBuff.append( "\t\t\t<BoardManufacturer>"+XmlUtil.escape(vals.get("boardmanu").toString())+"</BoardManufacturer>\n");
			else
				xmlBuff.append( "\t\t\t<BoardManufacturer>"+""+"</BoardManufacturer>\n");
			
			if(null != vals.get("boardmodel"))
				xmlBuff.append( "\t\t\t<BoardModel>"+XmlUtil.escape(vals.get("boardmodel").toString())+"</BoardModel>\n");
			else
				xmlBuff.append( "\t\t\t<BoardModel>"+""+"</BoardModel>\n");
						
			if(null != vals.get("assetnumber"))
				xmlBuff.append(	"\t\t\t<AssetNumber>"+XmlUtil.escape(vals.get("assetnumber").toString())+"</AssetNumber>\n");
			else
				xmlBuff.append(	"\t\t\t<AssetNumber>"+""+"</AssetNumber>\n");
			
			if(null != vals.get("sensorinfo"))
				xmlBuff.append(	"\t\t\t<SensorInfo>"+XmlUtil.escape(vals.get("sensorinfo").toString())+"</SensorInfo>\n");	
			else
				xmlBuff.append(	"\t\t\t<SensorInfo>"+""+"</SensorInfo>\n");
			
			if (sub.compareToIgnoreCase("html")== 0)
				xmlBuff.append("\t\t</Details>\n");	
				
			xmlBuff.append("\t\t<Display>\n");
			
			if(null != vals.get("displaymodel"))
				xmlBuff.append(	"\t\t\t<DisplayModel>"+XmlUtil.escape(vals.get("displaymodel").toString())+"</DisplayModel>\n");
			else
				xmlBuff.append(	"\t\t\t<DisplayModel>"+""+"</DisplayModel>\n");
			
			if(null != vals.get("displaymemory"))	
				xmlBuff.append(	"\t\t\t<DisplayMemory>"+XmlUtil.escape(vals.get("displaymemory").toString())+"</DisplayMemory>\n");
			else
				xmlBuff.append(	"\t\t\t<DisplayMemory>"+""+"</DisplayMemory>\n");
			
			if(null != vals.get("monitorname"))
				xmlBuff.append(	"\t\t\t<MonitorName>"+XmlUtil.escape(vals.get("monitorname").toString())+"</MonitorName>\n");
			else
				xmlBuff.append(	"\t\t\t<MonitorName>"+""+"</MonitorName>\n");
			
			if(null != vals.get("monitorserial"))	
				xmlBuff.append(	"\t\t\t<MonitorSerial>"+XmlUtil.escape(vals.get("monitorserial").toString())+"</MonitorSerial>\n");
			else
				xmlBuff.append(	"\t\t\t<MonitorSerial>"+""+"</MonitorSerial>\n");
				
			xmlBuff.append("\t\t</Display>\n");
			
			
			// The free and capacity totals are recomputed here over fixed disks only, the same
			// rule collectSystemDetails used. A missing collection writes EmptyLogicalDisks with
			// no indent or line break.
			if(null != vals.get("logicaldisks"))
			{
				ResourceCollection logDiskGroups = (ResourceCollection)vals.get("logicaldisks");
				ArrayList ldGroups = logDiskGroups.getMonitorGroups();
				int availc = 0;
				int capacityTotal = 0;
				xmlBuff.append("\t\t<LogicalDisks>\n");
				for (int j = 0; j < ldGroups.size(); j++)
				{
						MonitorGroup next = (MonitorGroup)ldGroups.get(j);
						ArrayList disks = next.getMonitors();
				
						for (int k = 0; k < disks.size(); k++) 
						{
								FixedDisk lDisk = (FixedDisk)disks.get(k);
								if(lDisk.isFixed())
								{
									xmlBuff.append("\t\t\t<LogicalDisk>\n");
									xmlBuff.append(	"\t\t\t\t<DeviceId>"+XmlUtil.escape(lDisk.getDeviceId())+"</DeviceId>\n");
									xmlBuff.append(	"\t\t\t\t<Available>"+XmlUtil.escape(ScsiDisk.formatSize(lDisk.getCapacityAvailable()))+"</Available>\n");
									xmlBuff.append(	"\t\t\t\t<Capacity>"+XmlUtil.escape(ScsiDisk.formatSize(lDisk.getCapacityTotal()))+"</Capacity>\n");
									xmlBuff.append("\t\t\t</LogicalDisk>\n");
									availc = availc + lDisk.getCapacityAvailable();
									capacityTotal = capacityTotal + lDisk.getCapacityTotal();
								}
						}
				}
					
				xmlBuff.append(	"\t\t\t<TotalAvail>"+XmlUtil.escape(ScsiDisk.formatSize(availc))+"</TotalAvail>\n");
				xmlBuff.append(	"\t\t\t<TotalCap>"+XmlUtil.escape(ScsiDisk.formatSize(capacityTotal))+"</TotalCap>\n");
				
				xmlBuff.append("\t\t</LogicalDisks>\n");
			}
			else
				xmlBuff.append("<EmptyLogicalDisks/>");
			
			
			// An absent device list still writes an empty RemovableDevices element, so the section
			// is always present in detail output.
			if(null != vals.get("removabledevices"))
			{
				
				ArrayList  removables = (ArrayList)vals.get("removabledevices");
			
					xmlBuff.append("\t\t<RemovableDevices>\n");
					for(int l=0; l < removables.size();l++)
					{
						RemovableDevice device = (RemovableDevice)removables.get(l);
						xmlBuff.append("\t\t\t<RemovableDevice>\n");
						
						xmlBuff.append(	"\t\t\t\t<Name>"+XmlUtil.escape(device.getName())+"</Name>\n");
						xmlBuff.append(	"\t\t\t\t<Description>"+XmlUtil.escape(device.getDescription())+"</Description>\n");
						xmlBuff.append("\t\t\t</RemovableDevice>\n");
					}
					xmlBuff.append("\t\t</RemovableDevices>\n");
				
			}
			else
				{
				xmlBuff.append("\t\t<RemovableDevices>\n");
				xmlBuff.append("\t\t</RemovableDevices>\n");
				}
			
			// TotalPhysical sums every disk in every group, with no fixed-disk filter. A missing
			// collection writes EmptyPhysicalDisks.
			if(null != vals.get("physicaldisks"))
			{
				ArrayList disks;
				ScsiDisk mainDisk;
				ResourceCollection storageMonGroup = (ResourceCollection)vals.get("physicaldisks");
				ArrayList monitorGroups = storageMonGroup.getMonitorGroups();
		      
				int physicalTotal = 0;
				xmlBuff.append("\t\t<PhysicalDisks>\n");
				for (int k = 0; k < monitorGroups.size(); k++) 
					{
						MonitorGroup next = (MonitorGroup)monitorGroups.get(k);
						disks = next.getMonitors();
						for (int y = 0; y < disks.size(); y++) 
						{
							 mainDisk = (ScsiDisk)disks.get(y);
							
							 xmlBuff.append("\t\t\t<PhysicalDisk>\n");
							
							 xmlBuff.append(	"\t\t\t\t<DeviceId>"+XmlUtil.escape(mainDisk.getDeviceId())+"</DeviceId>\n");
							 xmlBuff.append(	"\t\t\t\t<Capacity>"+XmlUtil.escape(ScsiDisk.formatSize(mainDisk.getSize()))+"</Capacity>\n");
							 xmlBuff.append(	"\t\t\t\t<DeviceInfo>"+XmlUtil.escape(mainDisk.getModel())+" (#"+mainDisk.getInstanceId()+")</DeviceInfo>\n");
							
							 xmlBuff.append("\t\t\t</PhysicalDisk>\n");
							
							 physicalTotal = physicalTotal + mainDisk.getSize();
						}
					}
				xmlBuff.append(	"\t\t\t<TotalPhysical>"+XmlUtil.escape(ScsiDisk.formatSize(physicalTotal))+"</TotalPhysical>\n");
				xmlBuff.append("\t\t</PhysicalDisks>\n");
			}
			else
			{
				xmlBuff.append("<EmptyPhysicalDisks/>\n");
			}
			
			// One RaidControllers element is written per monitor group, and nothing at all when
			// the key is absent. Each controller lists its Model followed by one RaidSet per
			// logical drive.
			if(null != vals.get("raidcontrollers"))
			{
				
				ResourceCollection raidController = (ResourceCollection)vals.get("raidcontrollers");
				ArrayList monitorGrouprc = raidController.getMonitorGroups();
				for (int i = 0; i < monitorGrouprc.size(); i++)
				{
						MonitorGroup next = (MonitorGroup)monitorGrouprc.get(i);
						ArrayList controllers = next.getMonitors();
						xmlBuff.append("\t\t<RaidControllers>\n");
			            for(int j=0; j < controllers.size(); j++)
			            {
			    
			            	AlarmItem c = (AlarmItem)controllers.get(j);
			            	ArrayList raidSets = c.getLogicalDrives();
							xmlBuff.append("\t\t\t<RaidController>\n");
							
							
							xmlBuff.append(	"\t\t\t\t<Model>"+XmlUtil.escape(c.getModel())+"</Model>\n");
							for(int k=0; k< raidSets.size(); k++)
							{
								LogicalDrive rd = (LogicalDrive)raidSets.get(k);
								xmlBuff.append(	"\t\t\t<RaidSet>\n");
								xmlBuff.append(	"\t\t\t\t<Set>"+XmlUtil.escape(Integer.toString(rd.getSetNumber()))+"</Set>\n");
								xmlBuff.append(	"\t\t\t\t<Status>"+XmlUtil.escape(rd.getStatusName(rd.getStatusCode()))+"</Status>\n");
								xmlBuff.append(	"\t\t\t\t<Level>"+XmlUtil.escape(rd.getRaidLevelName())+"</Level>\n");
								xmlBuff.append(	"\t\t\t\t<Size>"+XmlUtil.escape(ScsiDisk.formatSize(rd.getCapacity()))+"</Size>\n");
							
								xmlBuff.append(	"\t\t\t\t<NumDrives>"+XmlUtil.escape(Integer.toString(rd.getDiskCount()))+"</NumDrives>\n");

								xmlBuff.append("\t\t\t</RaidSet>\n");
							}							
			            	xmlBuff.append("\t\t\t</RaidController>\n");
							}
			            xmlBuff.append("\t\t</RaidControllers>\n");
				}
				
			}
			
			// As with RAID, each monitor group gets its own NetworkAdapters element. An adapter's
			// IPv4 addresses are nested under IPs, so the addresses need no alignment, unlike the
			// CSV.
			if(null != vals.get("networkadapters"))
			{
				
				ResourceCollection netAdMonGroups = (ResourceCollection)vals.get("networkadapters");
				ArrayList networks = netAdMonGroups.getMonitorGroups();
					for (int m = 0; m < networks.size(); m++)
					{
						MonitorGroup next = (MonitorGroup)networks.get(m);
						ArrayList adapters = next.getMonitors();
						xmlBuff.append("\t\t<NetworkAdapters>\n");
						for(int n=0; n < adapters.size();n++)
							{
							 	
								NetworkAdapter adapt = (NetworkAdapter)adapters.get(n);
								ArrayList ipLst = adapt.getIpv4Addresses();
								
									String dhString = "";
									// The DHCP flag is written as localized yes or no text from
									// the bundle, not as a boolean.
									if(adapt.isDhcp()){
										dhString = bundle.getString("admin_details_network_yes");
									}else{
										dhString = bundle.getString("admin_details_network_no");
									}
									
								
								xmlBuff.append("\t\t\t<NetworkAdapter>\n");
								
								xmlBuff.append(	"\t\t\t\t<Adapter>"+XmlUtil.escape(adapt.getAdapterDescription())+"</Adapter>\n");
								xmlBuff.append(	"\t\t\t\t<DHCP>"+XmlUtil.escape(dhString)+"</DHCP>\n");
								xmlBuff.append("\t\t\t\t<IPs>\n");
								for(int q=0; q < ipLst.size(); q++)
								{
									IpAddressEntry ip = (IpAddressEntry)ipLst.get(q);
									xmlBuff.append(	"\t\t\t\t\t<IP>"+XmlUtil.escape(ip.getAddress())+"</IP>\n");
								}
								xmlBuff.append("\t\t\t\t</IPs>\n");							
								xmlBuff.append( "\t\t\t\t<MAC>"+XmlUtil.escape(adapt.getMacAddress())+"</MAC>\n");
								xmlBuff.append("\t\t\t</NetworkAdapter>\n");
							}
						xmlBuff.append("\t\t</NetworkAdapters>\n");
					}
			}
			// PCISlots is always written, and it stays empty when no slot list was stored.
			xmlBuff.append("\t\t<PCISlots>\n");
			if(null != vals.get("pcislots"))
			{
				ArrayList slots = (ArrayList)vals.get("pcislots");
	     
				ExpansionSlot slot;
				
				for(int p =0; p < slots.size(); p++)
				{
					slot = (ExpansionSlot)slots.get(p);
					xmlBuff.append("\t\t\t<Slot>\n");
					xmlBuff.append(	"\t\t\t\t<SlotName>"+XmlUtil.escape(slot.getName())+"</SlotName>\n");
					xmlBuff.append(	"\t\t\t\t<SlotUse>"+XmlUtil.escape(slot.getCurrentUse())+"</SlotUse>\n");
					xmlBuff.append("\t\t\t</Slot>\n");
				}	
				
			}
			xmlBuff.append("\t\t</PCISlots>\n");	
			
			// A null apps value writes an ApplicationsError marker. An empty list writes no
			// applications element at all.
			if(null != vals.get("apps"))
			{
				ArrayList apps =  (ArrayList)vals.get("apps"); 
				if(apps.size() != 0)
				{
					xmlBuff.append("\t\t<Applicatons>\n");
					for(int y = 0; y < apps.size(); y++)
					{
			    
						SoftwareApp tempApp = (SoftwareApp)apps.get(y);
						xmlBuff.append("\t\t\t<Application>\n");
					
					// NUL characters are removed before escaping, the same cleanup buildCsv
					// applies to the same three values.
					xmlBuff.append(	"\t\t\t\t<Name>"+XmlUtil.escape(tempApp.getDescription().replaceAll("\0",""))+"</Name>\n");
					xmlBuff.append(	"\t\t\t\t<Vendor>"+XmlUtil.escape(tempApp.getVendor().replaceAll("\0",""))+"</Vendor>\n");
					xmlBuff.append(	"\t\t\t\t<Version>"+XmlUtil.escape(tempApp.getVersion().replaceAll("\0",""))+"</Version>\n");
					
					xmlBuff.append("\t\t\t</Application>\n");
					}
					xmlBuff.append("\t\t</Applicatons>\n");					
				}
			}
			else
			{
					xmlBuff.append("\t\t<Applicatons>\n");
					xmlBuff.append("\t\t\t<ApplicationsError/>\n");
					
					xmlBuff.append("\t\t</Applicatons>\n");					
				
			}
			
			xmlBuff.append("\t\t<MemoryPhysical>\n");
			if(null != vals.get("memorymodules"))
			{
				memMods = (ArrayList)vals.get("memorymodules");
				
				MemoryModule module;
				// memsize and memoryphysicaluse are read without a null check. They are stored in
				// the same try block as memorymodules, so they normally exist whenever the module
				// list does.
				xmlBuff.append(	"\t\t\t<MemSizeTotal>"+XmlUtil.escape(vals.get("memsize").toString())+"</MemSizeTotal>\n");
				xmlBuff.append(	"\t\t\t<MemoryPhysicalUse>"+XmlUtil.escape((String)vals.get("memoryphysicaluse"))+"</MemoryPhysicalUse>\n");
				
				for(int z=0; z < memMods.size();z++)
				{
					module = (MemoryModule)memMods.get(z);
					xmlBuff.append("\t\t\t<Module>\n");
					
					xmlBuff.append(	"\t\t\t\t<Bank>"+XmlUtil.escape(module.getLocation())+"</Bank>\n");
					// The bank label is followed by the module number in parentheses, for example
					// "DIMM0 (#1)". Both parts are escaped separately.
					xmlBuff.append(	"\t\t\t\t<BankLabel>"+XmlUtil.escape(module.getLabel())+" (#"+XmlUtil.escape(module.getModuleNumber())+")</BankLabel>\n");
										
					xmlBuff.append(	"\t\t\t\t<Capacity>"+XmlUtil.escape(ScsiDisk.formatSize(module.getSize()))+"</Capacity>\n");
					xmlBuff.append("\t\t\t</Module>\n");
				}
				
			}
			xmlBuff.append("\t\t</MemoryPhysical>\n");	
			
			xmlBuff.append("\t\t<MemoryVirtual>\n");
			// The virtual memory total and in-use figures fall back to empty elements, so the
			// MemoryVirtual section always has both children.
			if(null != vals.get("virtualmem"))
			{
				
				xmlBuff.append(	"\t\t\t<MemSizeTotal>"+XmlUtil.escape((String)vals.get("virtualmem"))+"</MemSizeTotal>\n");
			}
			else 
			{
				
				xmlBuff.append(	"\t\t\t<MemSizeTotal>"+""+"</MemSizeTotal>\n");
			}
			if(null != vals.get("memoryvirtualuse"))
			{
				xmlBuff.append(	"\t\t\t<MemoryVirtualUse>"+XmlUtil.escape(vals.get("memoryvirtualuse").toString())+"</MemoryVirtualUse>\n");
			}
			else 
			{
				xmlBuff.append(	"\t\t\t<MemoryVirtualUse>"+""+"</MemoryVirtualUse>\n");
			}
		
			xmlBuff.append("\t\t</MemoryVirtual>\n");
			
			}
			
		}
		else // no vals
		{
			// The marker follows the summary test ignoring case, matching the branch that would
			// have been taken had agent data existed.
			if(repType.compareToIgnoreCase("summary") == 0)
			xmlBuff.append("\t\t<SummaryEmpty/>\n");
			else
			xmlBuff.append("\t\t<DetailsEmpty/>\n");
		}
			xmlBuff.append("\t</ManagedSystem>\n");
		}
		
		// The root element closes with no trailing newline. The string is returned whole for
		// doPost to write out or pass to the JSP.
		xmlBuff.append("</ManagedSystems>");
		
		return xmlBuff.toString();
	}
	
	/**
	 * Returns "" when the input is acceptable, or an HTML list item carrying a localized message.
	 * doPost stores the result as the msg attribute and runs the report only when it is empty.
	 */
	private String buildInputErrors(HttpServletRequest request)
	{
		String errors = "";
		
		// Looks up its own bundle with the same base name and locale, instead of using the bundle
		// field.
		ResourceBundle bundles = ResourceBundle.getBundle("com/syam/i18n/Resources",LocaleKeys.getInstance().getLocale());	

		String tempValue = request.getParameter("ip");
		// Only a non-empty ip is checked. A missing or blank value means no single-system filter
		// and is never an error.
		if (tempValue != null && !"".equals(tempValue)) 
		{
			if (!StringUtil.isValidIpAddress(tempValue)) {
				// The message fills the pattern with two arguments: the localized single-system
				// label, and the submitted value passed through StringUtil.sanitize. The list item
				// ends up in the page through the msg attribute.
				errors +=
				"<li>" +
					BundleFormatter.format(bundles.getString("exception_invalid_ip_format_pattern"),
					new String[] {bundles.getString("admin_report_single_system"),
					StringUtil.sanitize(tempValue)
					});
			}
		}

		// Only the ip parameter is checked, so at most one list item is ever returned.
		return errors;
	}
}
