/*
 * Writes a synthetic XML-like event log whose size and mix of small and large events are set by
 * two command-line percentages. main first estimates how many events of each kind fit, using fixed
 * per-entry sizes, then writes that many events in a random order and reports the real size
 * against the estimate. Each of the two builder methods returns a fixed event text in which only
 * the event number changes between calls. Both builders take that number from one static counter
 * and then advance it, so numbers run in build order across both kinds. The static output stream
 * is opened and closed inside main.
 */
package com.seltelin.cli;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Date;
import java.util.Random;

public class EventLogGenerator
{
    /**
     * Both event builders print this value and then increment it. The extra large-event build
     * before the write loop uses up number 0, so the first event written to the file carries
     * number 1.
     */
    private static int eventCounter = 0;
    /**
     * Scale for the run: the second argument is a percentage of this value, and the final report
     * divides the written size by it.
     */
    private static double magicNumber=4e6;
    private static double threshold90 = magicNumber * .90;
    private static double threshold75 = magicNumber * .75;
    /**
     * Opened in main just before the write loop and closed in its finally block; it stays null if
     * anything fails before it is opened, which the close step checks.
     */
    private static FileOutputStream outputStream;

    public static void main(String args[])
    {
        // Estimated sizes of one small and one large entry, 243 and 6768. Each counted entry adds
        // one of these to its running total, and the estimate loops never call the builders to
        // measure real event texts.
        int oneSize = 247-4;
        int twoSize = 6772-4;
        int genCount = 0;
        int sizeTotal = 0;
        // args[0] is the small events' share in percent and args[1] is the log size as a percent
        // of magicNumber. With fewer than two arguments this throws
        // ArrayIndexOutOfBoundsException, and a non-numeric one throws NumberFormatException,
        // before any file is touched.
        double percentFirst = Double.parseDouble(args[0]);
        double entrySize = Double.parseDouble(args[1]);
        // For example, args 90 and 50 give desiredSize 4e6 * 0.5 = 2e6, of which 1.8e6 is the
        // small share and 2e5 the large share.
        double desiredSize = magicNumber * (entrySize/100.0);
        double percentSecond = 100-percentFirst;
        int oneCount = 0;
        int twoCount = 0;
        double fractionFirst=percentFirst/100.0;
        double compPercentTwo=percentSecond/100.0;
        double compPercentOne = 100*.01;
        String oneEvent = "";
        int oneTestSize = 0;
        // count small entries until their share of the desired size is exceeded
        while(true)
        {
            // Appends the decimal value of genCount, so this string grows by one character per
            // pass at first and by more as genCount gains digits. Its length also counts toward
            // the limit, so the small count ends somewhat below share / 243, for example below
            // 1.8e6 / 243 ≈ 7407.
            oneEvent = oneEvent + genCount;
            genCount++;
            // The limit is tested against the total before this pass's entry is added, so the last
            // counted entry may carry the estimate past the share by up to 243. With a share of 0
            // (percentFirst 0) the first check is 0 + 1 > 0, and oneCount stays 0.
            if(oneTestSize + oneEvent.length() > (desiredSize * fractionFirst))
                break;
            oneCount++;
            oneTestSize = oneTestSize + oneSize;
        }

        // sizeTotal is the predicted log size, the counted entries plus the digit string, and it
        // is read only by the deviation line in the report.
        sizeTotal += oneTestSize + oneEvent.length();
        String twoEvent = "";
        int twoTestSize = 0;
        // count large entries until the remaining share is exceeded
        while(true)
        {
            twoEvent = twoEvent + genCount;
            genCount++;
            // compPercentOne is 1.0, so the large share is 1 - fractionFirst of desiredSize. genCount
            // carries on from the first loop, so this string gains longer numbers from its first
            // pass. If percentFirst is over 100, the share is negative and twoCount stays 0.
            if(twoTestSize + twoEvent.length() > (desiredSize * (compPercentOne-fractionFirst)))
                break;
            twoCount++;
            twoTestSize = twoTestSize + twoSize;
        }
        // As in the first loop, the last counted entry can overshoot the share. For args 90 and
        // 50, genCount has four digits here; a 30th entry is still counted at 196272 + 120 < 2e5,
        // giving twoCount 30 and twoTestSize 203040.
        sizeTotal += twoTestSize + twoEvent.length();

        System.out.println("Magic Number:\t\t" + magicNumber);
        // The int cast truncates: a percentFirst of 33.7 prints 33% here and 66% on the next line,
        // since 100 - 33.7 = 66.3.
        System.out.println("Small Entries:\t\t" + oneCount + " (" + (int)(fractionFirst*100) + "%" + ")");
        System.out.println("Large Entries:\t\t" + twoCount + " (" + (int)(100 - fractionFirst*100) + "%" + ")");

        // builds one large event up front; this also advances the event counter
        twoEvent = buildProcessListEvent();

        // Counts bytes actually written. The event texts are plain ASCII, so under an
        // ASCII-compatible default charset this equals their character count.
        int totalSize=0;
        try{
            // Built from the same truncated percentages, so args 90 and 50 give
            // generated_90_10_event_log.log. The relative name resolves against the working
            // directory, and runs with the same split replace each other's file.
            String outputFileName = "generated_"+(int)(fractionFirst*100)+"_" + (int)(100-fractionFirst*100) + "_event_log.log";
            File outputFile =new File(outputFileName);
            // The boolean result is ignored; opening the stream below creates the file or
            // truncates an existing one either way.
            outputFile.delete();
            System.out.println("Creating file\t\t"+outputFile.getAbsoluteFile());
            outputStream = new FileOutputStream(outputFile);
            Date now = new Date();
            // Seeded from the clock, so each run interleaves the two kinds differently while the
            // counts stay the same.
            Random rnd = new Random(now.getTime());
            // Runs until both counts reach zero. A draw for a kind already at zero writes nothing
            // and the loop simply draws again, so the written counts match the estimates exactly
            // and only the order is random.
            while(oneCount > 0 || twoCount > 0)
            {
                if(rnd.nextBoolean())
                {
                    if(oneCount > 0)
                    {
                        oneEvent = buildTestEvent();
                        byte[] oneEventBytes = oneEvent.getBytes();
                        outputStream.write(oneEventBytes);
                        totalSize += oneEventBytes.length;
                        oneCount --;
                    }
                }else
                {
                    if(twoCount > 0)
                    {
                        twoEvent = buildProcessListEvent();
                        byte[] twoEventBytes = twoEvent.getBytes();
                        outputStream.write(twoEventBytes);
                        totalSize += twoEventBytes.length;
                        twoCount--;
                    }
                }
            }
            System.out.println("Chars in log:\t\t" + totalSize);
            // Written size as a truncated percent of magicNumber; for example 1,999,000 bytes
            // gives 49.975, which prints as 49.
            System.out.println("Log size:\t\t" + (int)((totalSize/magicNumber)*100) + "%");
            // Positive when the estimate exceeds what was written. With both counts 0, totalSize
            // is 0 while sizeTotal is at least 2, so the double division prints Infinity rather
            // than throwing.
            System.out.println("Percent Deviation: \t" + ((((double)sizeTotal-(double)totalSize)/(double)totalSize)*100));
        }catch(java.lang.Exception ex)
            {
                // Any failure from opening or writing lands here. Events written before the
                // failure stay in the file, and the summary lines after the loop are not printed.
                ex.printStackTrace();
            }
        finally
            {
                // Closing in finally releases the file even after a write failure. The null check
                // covers the case where the stream was never opened.
                try { if (outputStream != null) outputStream.close(); } catch (java.io.IOException ex) { ex.printStackTrace(); }
            }
    }

    /**
     * Builds one large event: a fixed header with event type 5, then 44 process records numbered 0
     * to 43, each given as id, mem, cpu and name tags. Every call advances eventCounter, whether
     * or not its text is written.
     */
    private static String buildProcessListEvent()
    {
        String newline="\n";

        // The capacity is only a starting size; StringBuffer grows if the text turns out longer.
        StringBuffer returnBuffer=new StringBuffer(6769);
        returnBuffer.append("<Event>" + newline);
        // The same date literal is emitted in every large event.
        returnBuffer.append("<EventDate>" + 1074270199859L + "</EventDate>" + newline);
        returnBuffer.append("\t<EventNumber>" + eventCounter + "</EventNumber>" + newline);
        returnBuffer.append("\t<EventType>5</EventType>" + newline);

        returnBuffer.append("\t\t<IpAddress>192.168.200.109</IpAddress>" + newline);
        returnBuffer.append("\t\t<MachieneName>hosta.example</MachieneName>" + newline);
        returnBuffer.append("\t\t<Details>hosta.example (192.168.200.109) Fri Jan 16 11:23:19 EST 2004: Physical Memory Utilization [Total Physical Memory %] 70 exceeded warning threshold 50</Details>" + newline);
        // The process records are fixed literals; nothing here reads the running system.
        returnBuffer.append("\t\t<process0id>0</process0id>" + newline);
        returnBuffer.append("\t\t<process0mem>0</process0mem>" + newline);
        returnBuffer.append("\t\t<process0cpu>0</process0cpu>" + newline);
        returnBuffer.append("\t\t<process0name>System Idle Process</process0name>" + newline);
        returnBuffer.append("\t\t<process1id>4</process1id>" + newline);
        returnBuffer.append("\t\t<process1mem>5168</process1mem>" + newline);
        returnBuffer.append("\t\t<process1cpu>0</process1cpu>" + newline);
        returnBuffer.append("\t\t<process1name>System</process1name>" + newline);
        returnBuffer.append("\t\t<process2id>372</process2id>" + newline);
        returnBuffer.append("\t\t<process2mem>1280</process2mem>" + newline);
        returnBuffer.append("\t\t<process2cpu>0</process2cpu>" + newline);
        returnBuffer.append("\t\t<process2name>smss.exe</process2name>" + newline);
        returnBuffer.append("\t\t<process3id>420</process3id>" + newline);
        returnBuffer.append("\t\t<process3mem>8392</process3mem>" + newline);
        returnBuffer.append("\t\t<process3cpu>0</process3cpu>" + newline);
        returnBuffer.append("\t\t<process3name>csrss.exe</process3name>" + newline);
        returnBuffer.append("\t\t<process4id>444</process4id>" + newline);
        returnBuffer.append("\t\t<process4mem>24960</process4mem>" + newline);
        returnBuffer.append("\t\t<process4cpu>0</process4cpu>" + newline);
        returnBuffer.append("\t\t<process4name>winlogon.exe</process4name>" + newline);
        returnBuffer.append("\t\t<process5id>488</process5id>" + newline);
        returnBuffer.append("\t\t<process5mem>8808</process5mem>" + newline);
        returnBuffer.append("\t\t<process5cpu>0</process5cpu>" + newline);
        returnBuffer.append("\t\t<process5name>services.exe</process5name>" + newline);
        returnBuffer.append("\t\t<process6id>500</process6id>" + newline);
        returnBuffer.append("\t\t<process6mem>21368</process6mem>" + newline);
        returnBuffer.append("\t\t<process6cpu>0</process6cpu>" + newline);
        returnBuffer.append("\t\t<process6name>lsass.exe</process6name>" + newline);
        returnBuffer.append("\t\t<process7id>708</process7id>" + newline);
        returnBuffer.append("\t\t<process7mem>8056</process7mem>" + newline);
        returnBuffer.append("\t\t<process7cpu>0</process7cpu>" + newline);
        returnBuffer.append("\t\t<process7name>svchost.exe</process7name>" + newline);
        returnBuffer.append("\t\t<process8id>756</process8id>" + newline);
        returnBuffer.append("\t\t<process8mem>11288</process8mem>" + newline);
        returnBuffer.append("\t\t<process8cpu>0</process8cpu>" + newline);
        returnBuffer.append("\t\t<process8name>svchost.exe</process8name>" + newline);
        returnBuffer.append("\t\t<process9id>820</process9id>" + newline);
        returnBuffer.append("\t\t<process9mem>10656</process9mem>" + newline);
        returnBuffer.append("\t\t<process9cpu>0</process9cpu>" + newline);
        returnBuffer.append("\t\t<process9name>svchost.exe</process9name>" + newline);
        returnBuffer.append("\t\t<process10id>856</process10id>" + newline);
        returnBuffer.append("\t\t<process10mem>6040</process10mem>" + newline);
        returnBuffer.append("\t\t<process10cpu>0</process10cpu>" + newline);
        returnBuffer.append("\t\t<process10name>svchost.exe</process10name>" + newline);
        returnBuffer.append("\t\t<process11id>876</process11id>" + newline);
        returnBuffer.append("\t\t<process11mem>46936</process11mem>" + newline);
        returnBuffer.append("\t\t<process11cpu>10</process11cpu>" + newline);
        returnBuffer.append("\t\t<process11name>svchost.exe</process11name>" + newline);
        returnBuffer.append("\t\t<process12id>1068</process12id>" + newline);
        returnBuffer.append("\t\t<process12mem>13288</process12mem>" + newline);
        returnBuffer.append("\t\t<process12cpu>0</process12cpu>" + newline);
        returnBuffer.append("\t\t<process12name>spoolsv.exe</process12name>" + newline);
        returnBuffer.append("\t\t<process13id>1096</process13id>" + newline);
        returnBuffer.append("\t\t<process13mem>12920</process13mem>" + newline);
        returnBuffer.append("\t\t<process13cpu>0</process13cpu>" + newline);
        returnBuffer.append("\t\t<process13name>msdtc.exe</process13name>" + newline);
        returnBuffer.append("\t\t<process14id>1352</process14id>" + newline);
        returnBuffer.append("\t\t<process14mem>5216</process14mem>" + newline);
        returnBuffer.append("\t\t<process14cpu>0</process14cpu>" + newline);
        returnBuffer.append("\t\t<process14name>svchost.exe</process14name>" + newline);
        returnBuffer.append("\t\t<process15id>1404</process15id>" + newline);
        returnBuffer.append("\t\t<process15mem>36704</process15mem>" + newline);
        returnBuffer.append("\t\t<process15cpu>0</process15cpu>" + newline);
        returnBuffer.append("\t\t<process15name>inetinfo.exe</process15name>" + newline);
        returnBuffer.append("\t\t<process16id>1436</process16id>" + newline);
        returnBuffer.append("\t\t<process16mem>3344</process16mem>" + newline);
        returnBuffer.append("\t\t<process16cpu>0</process16cpu>" + newline);
        returnBuffer.append("\t\t<process16name>svchost.exe</process16name>" + newline);
        returnBuffer.append("\t\t<process17id>1732</process17id>" + newline);
        returnBuffer.append("\t\t<process17mem>11024</process17mem>" + newline);
        returnBuffer.append("\t\t<process17cpu>0</process17cpu>" + newline);
        returnBuffer.append("\t\t<process17name>snmp.exe</process17name>" + newline);
        returnBuffer.append("\t\t<process18id>1760</process18id>" + newline);
        returnBuffer.append("\t\t<process18mem>15704</process18mem>" + newline);
        returnBuffer.append("\t\t<process18cpu>0</process18cpu>" + newline);
        returnBuffer.append("\t\t<process18name>WinVNC.exe</process18name>" + newline);
        returnBuffer.append("\t\t<process19id>1840</process19id>" + newline);
        returnBuffer.append("\t\t<process19mem>8600</process19mem>" + newline);
        returnBuffer.append("\t\t<process19cpu>0</process19cpu>" + newline);
        returnBuffer.append("\t\t<process19name>dfssvc.exe</process19name>" + newline);
        returnBuffer.append("\t\t<process20id>1892</process20id>" + newline);
        returnBuffer.append("\t\t<process20mem>13736</process20mem>" + newline);
        returnBuffer.append("\t\t<process20cpu>0</process20cpu>" + newline);
        returnBuffer.append("\t\t<process20name>mqsvc.exe</process20name>" + newline);
        returnBuffer.append("\t\t<process21id>1976</process21id>" + newline);
        returnBuffer.append("\t\t<process21mem>14312</process21mem>" + newline);
        returnBuffer.append("\t\t<process21cpu>0</process21cpu>" + newline);
        returnBuffer.append("\t\t<process21name>svchost.exe</process21name>" + newline);
        returnBuffer.append("\t\t<process22id>1624</process22id>" + newline);
        returnBuffer.append("\t\t<process22mem>13408</process22mem>" + newline);
        returnBuffer.append("\t\t<process22cpu>0</process22cpu>" + newline);
        returnBuffer.append("\t\t<process22name>wmiprvse.exe</process22name>" + newline);
        returnBuffer.append("\t\t<process23id>2388</process23id>" + newline);
        returnBuffer.append("\t\t<process23mem>37288</process23mem>" + newline);
        returnBuffer.append("\t\t<process23cpu>2</process23cpu>" + newline);
        returnBuffer.append("\t\t<process23name>explorer.exe</process23name>" + newline);
        returnBuffer.append("\t\t<process24id>4036</process24id>" + newline);
        returnBuffer.append("\t\t<process24mem>6656</process24mem>" + newline);
        returnBuffer.append("\t\t<process24cpu>0</process24cpu>" + newline);
        returnBuffer.append("\t\t<process24name>AcroTray.exe</process24name>" + newline);
        returnBuffer.append("\t\t<process25id>2116</process25id>" + newline);
        returnBuffer.append("\t\t<process25mem>6944</process25mem>" + newline);
        returnBuffer.append("\t\t<process25cpu>0</process25cpu>" + newline);
        returnBuffer.append("\t\t<process25name>WZQKPICK.EXE</process25name>" + newline);
        returnBuffer.append("\t\t<process26id>4076</process26id>" + newline);
        returnBuffer.append("\t\t<process26mem>10072</process26mem>" + newline);
        returnBuffer.append("\t\t<process26cpu>0</process26cpu>" + newline);
        returnBuffer.append("\t\t<process26name>svchost.exe</process26name>" + newline);
        returnBuffer.append("\t\t<process27id>3552</process27id>" + newline);
        returnBuffer.append("\t\t<process27mem>16136</process27mem>" + newline);
        returnBuffer.append("\t\t<process27cpu>0</process27cpu>" + newline);
        returnBuffer.append("\t\t<process27name>notepad.exe</process27name>" + newline);
        returnBuffer.append("\t\t<process28id>2204</process28id>" + newline);
        returnBuffer.append("\t\t<process28mem>49440</process28mem>" + newline);
        returnBuffer.append("\t\t<process28cpu>0</process28cpu>" + newline);
        returnBuffer.append("\t\t<process28name>mmc.exe</process28name>" + newline);
        returnBuffer.append("\t\t<process29id>2764</process29id>" + newline);
        returnBuffer.append("\t\t<process29mem>8696</process29mem>" + newline);
        returnBuffer.append("\t\t<process29cpu>0</process29cpu>" + newline);
        returnBuffer.append("\t\t<process29name>taskmgr.exe</process29name>" + newline);
        returnBuffer.append("\t\t<process30id>704</process30id>" + newline);
        returnBuffer.append("\t\t<process30mem>18760</process30mem>" + newline);
        returnBuffer.append("\t\t<process30cpu>0</process30cpu>" + newline);
        returnBuffer.append("\t\t<process30name>IOMETER.exe</process30name>" + newline);
        returnBuffer.append("\t\t<process31id>2304</process31id>" + newline);
        returnBuffer.append("\t\t<process31mem>9672</process31mem>" + newline);
        returnBuffer.append("\t\t<process31cpu>6</process31cpu>" + newline);
        returnBuffer.append("\t\t<process31name>DYNAMO.exe</process31name>" + newline);
        returnBuffer.append("\t\t<process32id>3384</process32id>" + newline);
        returnBuffer.append("\t\t<process32mem>18248</process32mem>" + newline);
        returnBuffer.append("\t\t<process32cpu>0</process32cpu>" + newline);
        returnBuffer.append("\t\t<process32name>wmiprvse.exe</process32name>" + newline);
        returnBuffer.append("\t\t<process33id>3056</process33id>" + newline);
        returnBuffer.append("\t\t<process33mem>10832</process33mem>" + newline);
        returnBuffer.append("\t\t<process33cpu>3</process33cpu>" + newline);
        returnBuffer.append("\t\t<process33name>smaagent.exe</process33name>" + newline);
        returnBuffer.append("\t\t<process34id>3236</process34id>" + newline);
        returnBuffer.append("\t\t<process34mem>5088</process34mem>" + newline);
        returnBuffer.append("\t\t<process34cpu>0</process34cpu>" + newline);
        returnBuffer.append("\t\t<process34name>SMCentralMgr.exe</process34name>" + newline);
        returnBuffer.append("\t\t<process35id>2860</process35id>" + newline);
        returnBuffer.append("\t\t<process35mem>5080</process35mem>" + newline);
        returnBuffer.append("\t\t<process35cpu>0</process35cpu>" + newline);
        returnBuffer.append("\t\t<process35name>SMWebSrv.exe</process35name>" + newline);
        returnBuffer.append("\t\t<process36id>2436</process36id>" + newline);
        returnBuffer.append("\t\t<process36mem>53160</process36mem>" + newline);
        returnBuffer.append("\t\t<process36cpu>0</process36cpu>" + newline);
        returnBuffer.append("\t\t<process36name>java.exe</process36name>" + newline);
        returnBuffer.append("\t\t<process37id>3172</process37id>" + newline);
        returnBuffer.append("\t\t<process37mem>20552</process37mem>" + newline);
        returnBuffer.append("\t\t<process37cpu>0</process37cpu>" + newline);
        returnBuffer.append("\t\t<process37name>java.exe</process37name>" + newline);
        returnBuffer.append("\t\t<process38id>3156</process38id>" + newline);
        returnBuffer.append("\t\t<process38mem>43056</process38mem>" + newline);
        returnBuffer.append("\t\t<process38cpu>0</process38cpu>" + newline);
        returnBuffer.append("\t\t<process38name>IEXPLORE.EXE</process38name>" + newline);
        returnBuffer.append("\t\t<process39id>3452</process39id>" + newline);
        returnBuffer.append("\t\t<process39mem>3576</process39mem>" + newline);
        returnBuffer.append("\t\t<process39cpu>0</process39cpu>" + newline);
        returnBuffer.append("\t\t<process39name>logon.scr</process39name>" + newline);
        returnBuffer.append("\t\t<process40id>1668</process40id>" + newline);
        returnBuffer.append("\t\t<process40mem>4024</process40mem>" + newline);
        returnBuffer.append("\t\t<process40cpu>0</process40cpu>" + newline);
        returnBuffer.append("\t\t<process40name>cmd.exe</process40name>" + newline);
        returnBuffer.append("\t\t<process41id>3544</process41id>" + newline);
        returnBuffer.append("\t\t<process41mem>4024</process41mem>" + newline);
        returnBuffer.append("\t\t<process41cpu>0</process41cpu>" + newline);
        returnBuffer.append("\t\t<process41name>cmd.exe</process41name>" + newline);
        returnBuffer.append("\t\t<process42id>2440</process42id>" + newline);
        returnBuffer.append("\t\t<process42mem>11168</process42mem>" + newline);
        returnBuffer.append("\t\t<process42cpu>40</process42cpu>" + newline);
        returnBuffer.append("\t\t<process42name>java.exe</process42name>" + newline);
        returnBuffer.append("\t\t<process43id>3680</process43id>" + newline);
        returnBuffer.append("\t\t<process43mem>11336</process43mem>" + newline);
        returnBuffer.append("\t\t<process43cpu>39</process43cpu>" + newline);
        returnBuffer.append("\t\t<process43name>java.exe</process43name>" + newline);

        returnBuffer.append("\t</Event>" + newline);
        // Incremented only after the text is complete, so this event carries the value the counter
        // had on entry.
        eventCounter++;
        return returnBuffer.toString();
    }

    /**
     * Builds one small event of type 7 with fixed address, machine and detail text. Like the large
     * builder, it takes the current eventCounter as its number and then advances it.
     */
    private static String buildTestEvent()
    {
        String newline="\n";

        // Starting capacity only; it does not limit the length of the text.
        StringBuffer returnBuffer=new StringBuffer(244);
        returnBuffer.append("<Event>" + newline);
        returnBuffer.append("\t<EventDate>" + 1070562762062L + "</EventDate>" + newline);
        returnBuffer.append("\t<EventNumber>" + eventCounter + "</EventNumber>" + newline);
        returnBuffer.append("\t<EventType>7</EventType>" + newline);
        returnBuffer.append("\t<IpAddress>127.0.0.1</IpAddress>" + newline);
        returnBuffer.append("\t<MachieneName>Test-Desktop</MachieneName>" + newline);
        returnBuffer.append("\t<Details>devbox.example(127.0.0.1): Test Message</Details>" + newline);
        returnBuffer.append("</Event>" + newline);
        // Both builders advance this shared static counter, which keeps numbers unique across
        // small and large events.
        eventCounter++;
        return returnBuffer.toString();
    }
}
