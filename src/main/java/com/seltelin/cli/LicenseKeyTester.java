package com.seltelin.cli;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.FileReader;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import com.seltelin.license.core.LicenseException;
import com.seltelin.license.core.LicenseKey;

/**
 * Test code for the license key library.
 *
 */
public class LicenseKeyTester 
{
    /**
     * Both stay null until readLicenseFile succeeds. runLicenseTests reads them only after calling
     * it.
     */
    private static String footprint = null;
    private static String licenseKey = null;

    public static void printUsage(String programName)
    {
        System.out.println("Usage:\n\n" + programName + " SML-keyfile-name\n");
    }

    /**
     * Read in license file from disk to memory and pull out its
     * footprint and key values.
     *
     * @param filePath Path and filename of SML-format license file
     */
   	public static void readLicenseFile(String filePath)
   		throws Exception
   	{
   		// read file
   		FileReader fin = new FileReader(filePath);

   		BufferedReader in = new BufferedReader(fin);
   		String input = null;
   		String sml = "";

   		//read in text
   		input = in.readLine();
   		while (input != null)
   		{
            System.out.println("Read in: " + input);
   			// Lines are joined without a separator, so a value split across lines is joined
   			// without a break.
   			sml += input;

   			input = in.readLine();
   		}

   		in.close();

        // delete whitespace from start/end of license
   		sml = sml.trim();
   		
   		// wrap the license text for the XML parser
   		ByteArrayInputStream bis = new ByteArrayInputStream(sml.getBytes("UTF-8"));
   		
   		// parse document without resolving external entities
   		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
   		factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
   		factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
   		factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
   		Document doc = factory.newDocumentBuilder().parse(bis);
   		
   		// grab footprint value
   		Element footprintElement = (Element) doc.getElementsByTagName("footprint").item(0);
   		// Throws NullPointerException if there is no footprint element or it has no child node.
   		// Only the first child node's value is taken.
   		footprint = footprintElement.getChildNodes().item(0).getNodeValue();
   				
        	// grab key value
   		Element keyElement = (Element) doc.getElementsByTagName("key").item(0);
   		// Same rules as footprint: a missing or empty key element throws, and only the first child
   		// node is read.
   		licenseKey = keyElement.getChildNodes().item(0).getNodeValue();
   	}

    public static void runLicenseTests(String[] args)
    {
        LicenseKey testEval, testPerpetual;

        // A null or empty argument array prints usage and runs nothing.
        if ((args != null) && (args.length >= 1))
        {
            try {
                readLicenseFile(args[0]);

                System.out.println("Parsed XML license file:");
                System.out.println("Key: " + licenseKey );
                System.out.println("Footprint: " + footprint);
                
                // Create a license object using the license parsed from file
                LicenseKey tmpLicense = new LicenseKey(licenseKey);
                
                // decrypt license to fill in values
                tmpLicense.decrypt();

                // compare the XML file's footprint value with the one in the key
                if (tmpLicense.footprintMatches(footprint))
                    System.out.println("\nFootprint in XML file matches parsed key's footprint.");
                else
                    {
                        System.out.println("\n\nERROR! Footprints do not match! ");
                        System.out.println("XML file Footprint:   " + footprint);
                        System.out.println("Parsed key Footprint: " + tmpLicense.getFootprint() + "\n");
                    }

                // re-encrypt license
                String reencryptedLicenseKey = tmpLicense.encrypt();
                System.out.println("\n\nRe-encrypted to...\n" + reencryptedLicenseKey);

                // create license object from re-encrypted key data
                testEval = new LicenseKey(reencryptedLicenseKey);
                testEval.decrypt();

                System.out.println("\n\nCopying to new eval key.\n");
                testPerpetual = new LicenseKey(reencryptedLicenseKey);
                testPerpetual.decrypt();

                //
                // make brand new permanent
                //

                System.out.println("\n\nConverting to perpetual: 10 servers, 100 desktops, SN=123456, support period=365, keyID=3...\n\n");

                // The key id is set before the conversion call that takes the remaining values.
                testPerpetual.setKeyId(3);
                testPerpetual.convertToPerpetual(10, 100, 123456, 365);

                testPerpetual.decrypt();

                //
                // increase time for perpetual
                //

                System.out.println("\n\nExtending support period by 365 days...\n\n");
                testPerpetual.extendPerpetualSupportPeriod(365);
                testPerpetual.decrypt();

                // re-encrypt license
                reencryptedLicenseKey = testPerpetual.encrypt();
                System.out.println("\n\nRe-encrypted to...\n" + reencryptedLicenseKey);

                //
                // back to eval
                //

                System.out.println("\n\nStarting with original eval key.\n");
                testEval.decrypt();

                //
                // make brand new rental
                //

                System.out.println("\n\nConverting to rental: 25 servers, 400 desktops, SN=87654321, support period=365, keyID 200...\n\n");

                testEval.setKeyId(200);
                testEval.convertToRental(25, 400, 87654321, 365);

                testEval.decrypt();

                //
                // increase time for rental
                //

                System.out.println("\n\nExtending rental period by 365 days...\n\n");
                testEval.extendRentalPeriod(365);
                testEval.decrypt();

                // re-encrypt license
                reencryptedLicenseKey = testEval.encrypt();
                System.out.println("\n\nRe-encrypted to...\n" + reencryptedLicenseKey);

                //
                // try mismatched operations to make sure we get a LicenseException
                //

                try {
                        // Success is silent: if no LicenseException is thrown, nothing is printed.
                        // Any other exception is printed, and the next check still runs.
                        testEval.extendPerpetualSupportPeriod(365);
                } catch (LicenseException e) {
                        System.out.println("\n\nCaught using extendPerpetualSupportPeriod() with rental key");
                    } catch (Exception e) {
                        // got something else
                        e.printStackTrace();
                    }

                try {
                        // Same rule for the perpetual key: only a LicenseException prints the
                        // expected message.
                        testPerpetual.extendRentalPeriod(365);
                } catch (LicenseException e) {
                        System.out.println("\n\nCaught using extendRentalPeriod() with perpetual key");
                    } catch (Exception e) {
                        // got something else
                        e.printStackTrace();
                    }

            } catch (Exception e) {
                    // Any failure before the mismatch checks, in reading, parsing or key handling,
                    // skips all later steps.
                    e.printStackTrace();
                }
        } else
            printUsage("java SyAMLicenseTest");
    }

    public static void main(String[] args)
    {
        runLicenseTests(args);
    }
}
