/*
 * Reads and writes an XML list of file overrides. Each Component names a path in its SDL
 * attribute, may be marked disabled, and maps one or more original file paths to override paths.
 * parseFileOverride validates the file through validateLFO and turns every Component into a
 * FileOverrideInfo. In the other direction, createDocumentObject builds the DOM from those
 * objects, and getByteArray or saveFileOverride serialize it with the transformer from
 * getTransFormer. Parse, validation and serialization failures all surface as XMLParseException.
 */
package com.fennolio.veb.core;

import com.fennolio.veb.core.base.FileOverrideInfo;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Iterator;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Scanner;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.ErrorHandler;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

/**
 * Description: Parses file override XML documents and writes them back.
 */
public class FileOverrideParser
{
    
    /**
     * These element and attribute names are shared by the reader and the writer, and the inline
     * DTD in validateLFO spells them out literally, so renaming one requires changing the DTD
     * string as well.
     */
    public static final String COMPONENT_TAG_ID = "Component";

    public static final String SDL_TAG_ID = "SDL";

    public static final String DISABLE_TAG_ID = "disable";

    public static final String FILE_TAG_ID = "File";

    public static final String ORIPATH_TAG_ID = "OriPath";

    public static final String OVERRIDEPATH_TAG_ID = "Override";
    
    public static final String FILEOVERRIDES="FileOverrides";

    /**
     * Constructs a new <code>FileOverrideParser</code> instance.
     */
    public FileOverrideParser()
    {
        // nothing to do.
    }

    /**
     * Returns null, not an empty list, when the file does not exist; otherwise it yields one
     * FileOverrideInfo per Component in document order. A disable value equal to "true" in any
     * case sets the flag; any other value, or no attribute, leaves setDisable uncalled.
     */
    public static Vector<FileOverrideInfo> parseFileOverride(String filename) throws XMLParseException
    {
        Document doc;

        FileOverrideInfo fileInfoList = null;

        Vector<FileOverrideInfo> fileOverrideInfoList = null;
        
        File lfoFile=new File(filename);
        if(!lfoFile.exists())
        	return fileOverrideInfoList;

        fileOverrideInfoList = new Vector<FileOverrideInfo>();        
            
        doc = validateLFO(filename);
        doc.getDocumentElement().normalize();

        NodeList componentNode = doc.getElementsByTagName(COMPONENT_TAG_ID);
        for (int i = 0; i < componentNode.getLength(); i++)
        {
            fileInfoList = new FileOverrideInfo();
            Element componentElement = (Element) componentNode.item(i);
            String sdl = componentElement.getAttribute(SDL_TAG_ID);
            String isDisable = componentElement.getAttribute(DISABLE_TAG_ID);
            if (isDisable.equalsIgnoreCase("true"))
            {
                fileInfoList.setDisable(true);
            }

            fileInfoList.setSdlPath(sdl);
            
            // getElementsByTagName searches all descendants, but the DTD allows File only directly
            // under Component, so each pair lands in its own component.
            NodeList fileNodes = componentElement.getElementsByTagName(FILE_TAG_ID);
            for (int j = 0; j < fileNodes.getLength(); j++)
            {
                Element fileElement = (Element) fileNodes.item(j);
                String oriPath = fileElement.getAttribute(ORIPATH_TAG_ID);
                String overridePath = fileElement.getAttribute(OVERRIDEPATH_TAG_ID);
                fileInfoList.addFileInfo(oriPath, overridePath);
            }
            
            fileOverrideInfoList.add(fileInfoList);
        }

        return fileOverrideInfoList;
    }
    
    /**
     * The validating builder's error handler rethrows warnings, errors and fatal errors alike, so
     * any DTD violation aborts the parse instead of being reported and ignored.
     */
    public static Document validateLFO(String filename) throws XMLParseException
    {
        Document doc=null;
		FileInputStream fis = null;
		try 
        {
        	DocumentBuilderFactory factory=DocumentBuilderFactory.newInstance();
        	factory.setValidating(true);
        	DocumentBuilder builder=factory.newDocumentBuilder();
        	builder.setErrorHandler(new ErrorHandler() {
								@Override
								public void fatalError(SAXParseException e)
										throws SAXException {
										throw e;
									}
								@Override
									public void error(SAXParseException e)
										throws SAXParseException {
										throw e;
									}
								@Override
									public void warning(SAXParseException e)
										throws SAXParseException {
										throw e;
									}
        	});
			fis = new FileInputStream(filename);
			// The \A delimiter makes next() return the whole stream as one token. On an empty
			// stream next() throws NoSuchElementException, which is caught below as "File is
			// Empty".
			String inputStreamString = new Scanner(fis,"UTF-8").useDelimiter("\\A").next().trim();
			if(inputStreamString.trim().isEmpty())
				throw new XMLParseException("File is Empty");
			// The DTD is prepended with no line breaks, so parser line numbers still match the
			// file after its leading whitespace is trimmed. It requires a FileOverrides root, at
			// least one File per Component, SDL on each Component, and OriPath and Override on
			// each File. Because the DOCTYPE now comes first, the file must not begin with an XML
			// declaration; the writer omits one so its own output can be read back.
			String dtdInf="<!DOCTYPE FileOverrides [" +
		   		"<!ELEMENT FileOverrides (Component*)>"+
	    				"<!ELEMENT Component (File+)>"+
	    				"<!ELEMENT File EMPTY>"+
	    				"<!ATTLIST Component SDL CDATA  #REQUIRED>"+
	    				"<!ATTLIST Component disable CDATA  #IMPLIED>"+
	    				"<!ATTLIST File OriPath CDATA  #REQUIRED>"+
	    				"<!ATTLIST File Override CDATA  #REQUIRED>]>";
			inputStreamString=dtdInf+inputStreamString;
            doc=builder.parse(new ByteArrayInputStream(inputStreamString.getBytes(StandardCharsets.UTF_8)));
		} catch (SAXParseException e) {
			// Only this branch carries the parser's line number into the XMLParseException.
			throw new XMLParseException(e.getMessage(),e.getLineNumber());
		} catch (SAXException e) {
			throw new XMLParseException(e.getMessage());
		} catch (ParserConfigurationException e) {
			throw new XMLParseException(e.getMessage());
		} catch (IOException e) {
			throw new XMLParseException(e.getMessage());
		}
		catch (NoSuchElementException e) {
			throw new XMLParseException("File is Empty");
		} catch (Exception e) {
			throw new XMLParseException(e.getMessage());
		}
		finally
        {
         // A failure while closing is ignored, so it never replaces the returned document or an
         // exception already propagating.
         try
         {
            if (fis != null)
                {fis.close();}
         }
         catch (IOException ioe) 
           {/* just going to ignore this */ }
        }

        return doc;
    }

    /**
     * Serializes the document from createDocumentObject into memory, in the same indented form
     * that saveFileOverride writes to a file.
     */
    public static byte[] getByteArray(Vector<FileOverrideInfo> fileOverrideList) throws XMLParseException
    {
        ByteArrayOutputStream byteArray = null;

        Document doc = createDocumentObject(fileOverrideList);
        DOMSource source = new DOMSource(doc);

        byteArray = new ByteArrayOutputStream();
        StreamResult result = new StreamResult(byteArray);

        try
        {
            getTransFormer().transform(source, result);
        }
        catch (TransformerConfigurationException e)
        {
            throw new XMLParseException(e.getMessage());
        }
        catch (TransformerException e)
        {
            throw new XMLParseException(e.getMessage());
        }

        return byteArray.toByteArray();
    }
    
    /**
     * Builds a fresh transformer on each call, with indentation of 4 spaces set through a
     * processor-specific property key, and no XML declaration, which validateLFO needs in order to
     * read the output back.
     */
    private static Transformer getTransFormer() throws TransformerConfigurationException
    {
        TransformerFactory transformerFactory = TransformerFactory.newInstance();
        Transformer transformer = transformerFactory.newTransformer();

        transformer.setOutputProperty(OutputKeys.INDENT, "Yes");
        transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION,"yes"); 
        transformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "4");

        return transformer;
    }

    /**
     * The file name goes to StreamResult as a system ID, and a read-only file is made writable
     * first. TransformerConfigurationException is a subclass of TransformerException, so one catch
     * covers both.
     */
    public static void saveFileOverride(String fileName, Vector<FileOverrideInfo> fileOverrideList)
            throws XMLParseException
    {
       

        Document doc = createDocumentObject(fileOverrideList);

        DOMSource source = new DOMSource(doc);

        StreamResult result = new StreamResult(fileName);
                  
        File file=new File(fileName);
        if(file!=null && !file.canWrite())
        	file.setWritable(true);
        
        // Write the XML source to the result destination.
        try
        {
            getTransFormer().transform(source, result);
        }
        catch (TransformerException e)
        {
            throw new XMLParseException(e.getMessage());
        }

    }
    
    /**
     * Builds a FileOverrides root with one Component per info in list order and one File per map
     * entry in the map's iteration order. disable is written only when set, and parseFileOverride
     * reads an absent attribute as not disabled. A component with an empty map gets no File child,
     * and validateLFO rejects such a document when reading it back.
     */
    public static Document createDocumentObject(Vector<FileOverrideInfo> fileOverrideList) throws XMLParseException
    {
        Document doc = null;

        try
        {
            // create a new Document and create root and child elements
            DocumentBuilderFactory docFactory = DocumentBuilderFactory.newInstance();
            DocumentBuilder docBuilder = docFactory.newDocumentBuilder();

            doc = docBuilder.newDocument();

            Element root = doc.createElement(FILEOVERRIDES);
            doc.appendChild(root);

            for (FileOverrideInfo componentInfo : fileOverrideList)
            {
                Element componentElement = doc.createElement(COMPONENT_TAG_ID);
                componentElement.setAttribute(SDL_TAG_ID, componentInfo.getSdlPath());
                if (componentInfo.isDisable())
                {
                    componentElement.setAttribute(DISABLE_TAG_ID, "true");
                }
                root.appendChild(componentElement);
                
                Iterator<Map.Entry<String, String>> entries = componentInfo.getFileOverrideList().entrySet().iterator();
                while (entries.hasNext())
                {
                    Map.Entry<String, String> entry = entries.next();
                    String oriPath = entry.getKey();
                    String overridePath = entry.getValue();
                    
                    Element fileElement = doc.createElement(FILE_TAG_ID);
                    fileElement.setAttribute(ORIPATH_TAG_ID, oriPath);
                    fileElement.setAttribute(OVERRIDEPATH_TAG_ID, overridePath);
                    componentElement.appendChild(fileElement);
                }
            }             
        }             
        catch (ParserConfigurationException e)
        {
            throw new XMLParseException(e.getMessage());
        }
        
        return doc;
    }
}
