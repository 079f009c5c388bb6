package esign;

import com.belretra.util.Utilities;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Parses RenderMan files and converts them to a ParquetFloor object.
 * 
 * 
 *
 */
public class RendermanReader {
	
    private static Logger log = Logger.getLogger("com.belretra.photo_fx.RendermanReader");
   
    /**
     * A relative path resolved against the working directory; used when convertFile gets no
     * texture root.
     */
    private static String fullsizeDir = "x3d" + File.separatorChar + "fullsize";
    
    // scene data (parsed from render file):
    private SceneData scene;
    /** the list of loaded Polygon definitions */
    private ArrayList polygons;
    
    /**
     * Sets the path of each bar to the texture file found for the respective face,
     * or to the texture name if no file was found.
     * 
     * @return false if nothing was assigned
     */
    private static boolean assignTextures(ParquetFloorBuilder renderBar, ArrayList faces, int start, int maxCount, HashMap textures) {
        
        List installables = renderBar.getAllBars();
        
        if (installables == null)
            return false;
        
        // Returns false without touching any bar when there are no bars or faces, maxCount is 0,
        // or the bar count differs from maxCount.
        if (faces == null || faces.size() == 0) {
            // nothing to do
            return false;
        }
      
        if (maxCount == 0)
            return false; // no files
       
      // check the length of the list
      if (installables.size() != maxCount)
          return false; // bar count does not match
 
      int i = 0;
      while (i < installables.size()) {
         
          // Bars and faces are paired by index, so the face list needs at least as many entries as
          // there are bars.
          Face f = (Face) faces.get(i);
          File file = (File) textures.get(f.texture.textureName);
          
          // set the texture:
          BarInfo iInfo = (BarInfo) installables.get(i++);
          
          // When no file was found, the bare texture name becomes the path.
          iInfo.texture = file != null ? file.getPath() : f.texture.textureName;
      
      }
      return true; // ok !
    }
    
    
    /**
     * Parses the given RenderMan file.
     * @param renderFile
     */
    public final void parseFile(File renderFile) {
      
        
        BufferedReader input = null;
        
        try {
            
            // Read and parse errors are only logged, not rethrown, so the caller cannot tell a
            // failed read from a good one.
            input = new BufferedReader(new FileReader(renderFile));
            parse(input, renderFile);
            
        }
        catch (FileNotFoundException fex) {
            log.log(Level.SEVERE,  "cannot find file", fex);
        }
        catch (IOException ioex) {
            log.log(Level.SEVERE, "error while reading", ioex);
        } finally {
            // Closing happens in finally so the reader is released on every path; a failing close
            // is ignored.
            try {
                if (input != null)
                    input.close();
            } catch (IOException ioex2) {}
        }
    }
    
    /**
     * 
     * @param input
     * @param renderFile
     * @throws IOException
     */
    protected void parse(BufferedReader input, File renderFile) throws IOException {
        
        // Each parse starts a fresh scene and polygon list.
        scene = new SceneData();
        scene.baseDir = renderFile.getParentFile();

        polygons = new ArrayList();
        int line = 0;
        String currentLine = null;
        
        // Parsing is line based: a statement's parameters must sit on the keyword's own line. A
        // continuation line starts with a token such as "Ka" that matches no keyword, so it is
        // skipped.
        while ((currentLine = input.readLine()) != null) {
            
            line++;
            ArrayList tokens = null;
            // Blank lines give no tokens. Skipping them first keeps charAt(0) safe, since every
            // token has at least one character.
            if ( ( tokens = tokenize(currentLine)).isEmpty() ) 
                continue;
            
            String tok0;
                
                if ( (tok0 = (String) tokens.get(0)).charAt(0) == '#')
                    continue;
                
                if (tok0.equals("Surface")) {
                    /* SURFACE Statement:
samples:           Surface "paintedplastic"
                               "Ka" [1.0] "Kd" [1.0] "Ks" [1.0]
                               "roughness" [0.1] "specularcolor" [1 1 1]
                               "texturename" ["wpl019_f1full"]
                               
                     *                   
                     */
                    parseSurface(line, currentLine);
                }
                else if (tok0.equals("Polygon")) {
                    /* sample:
                        Polygon
                           "P"  0 0 1.52   122 0 1.52   122 488 1.52   0 488 1.52
	                   "st" 0 0   0 0.115929   0.15 0.115929   .15 0
	              */
                    
                    parsePolygon(line, currentLine);
                }
                else if (tok0.equals("Format")) {
                    /* eg: Format 1280 960 1 */
                    if (tokens.size() != 4) {
                        log.warning("Format in line " + line + " does not have correct number of arguments. Ignoring line.");
                        continue;
                    }
                    // All three values must be integers; otherwise NumberFormatException leaves
                    // parse, and parseFile does not catch it.
                    scene.format = new int[3];
                    scene.format[0] = Integer.parseInt((String) tokens.get(1));
                    scene.format[1] = Integer.parseInt((String) tokens.get(2));
                    scene.format[2] = Integer.parseInt((String) tokens.get(3));
                }
                else if (tok0.equals("Projection")) {
                    String fovStr;
                    if ((fovStr = findValue(currentLine, line, "fov")) == null) {
                          log.warning("Projection in line " + line + " does not have a \"fov\" statement. Ignoring line.");
                          continue;
                    }
                    // The fov value must be numeric or parsing throws. A missing "perspective"
                    // only produces a warning.
                    Double.parseDouble(fovStr);
                    if (!currentLine.contains("\"perspective\""))
                        log.warning("Projection in line " + line + " does not have a \"perspective\" statement. Ignoring line.");
                }
                else if (tok0.equals("Scale")) {
                    // Scale 1 -1 1
                    if (tokens.size() != 4) {
                        log.warning("Scale in line " + line  + " does not have correct number of arguments. Ignoring line.");
                        continue;
                    }
                    float[] vector = new float[3];
                    vector[0] = Float.parseFloat((String) tokens.get(1));
                    vector[1] = Float.parseFloat((String) tokens.get(2));
                    vector[2] = Float.parseFloat((String) tokens.get(3));
                    
                    CoordinateSystem scaling = CoordinateSystem.fromScale(vector);
                    // The new matrix is passed first, the same order as in applyConcatTransform,
                    // so Scale and ConcatTransform compose alike.
                    scene.transform = CoordinateSystem.multiply(scaling, scene.transform);
                    
                }
                else if (tok0.equals("ConcatTransform")) {
                    applyConcatTransform(currentLine, line, scene);
                }
                else if (tok0.equals("WorldBegin")) {
                    // nothing to do
                }
                else if (tok0.equals("LightSource")) {
                    
                    // LightSource "pointlight" 1 
                    
                    // extract intensity and lightcolor:
                    
                    /* Format:
                        LightSource "pointlight" 1    "intensity" [3000]  "lightcolor" [1 1 0.960784]
                            "from" [0.381439 0.675669 -0.638403]
                        LightSource "spotlight" 2     "intensity" [1]  "lightcolor" [1 1 0.960784]
                            "from" [10.1762 10.5441 -5.5813]
                            "to" [9.78717 10.3462 -5.17033]
                            "coneangle" [0.872665]  "conedeltaangle" [0.2618]
                            "beamdistribution" [2]
                        LightSource "spotlight" 42    "intensity" [1]  "lightcolor" [1 1 0.960784]
                            "from" [-0.450566 5.30377 -6.82124]
                            "to" [-1.41454 5.1046 -6.56903]
                            "coneangle" [0.523599]  "conedeltaangle" [0.0523599]
                            "beamdistribution" [2]
                        LightSource "distantlight" 104    "intensity" [1]  "lightcolor" [1 1 0.960784]
                            "from" [96.1359 192.12 -150.644]
                            "to" [96.6935 191.602 -150.158]
                        LightSource "ambientlight" 105    "intensity" [1]  "lightcolor" [1 1 1]
                     */
                    
                    // tokens=0: LightSource
                    String type = (String) tokens.get(1);
                    // A LightSource line needs at least three tokens, otherwise get(2) throws.
                    String lightName = (String) tokens.get(2);
                    
                    // Tokens keep their quotes, so the light types are compared with the quotes
                    // included.
                    if (type.equals("\"pointlight\"") || type.equals("\"distantlight\"") || type.equals("\"spotlight\"") 
                            || type.equals("\"ambientlight\"") ) {
                        
                        String lightstr, intensityStr;
                        double intensity;
                        double[] lightColor;
                        double[] from = null, to = null;
                        double cutoffAngle, beamDistrib;
                        double delta;
                        
                        intensityStr = findValue(currentLine,  line, "intensity");
                        if (intensityStr != null)
                            intensity = Double.parseDouble(intensityStr);
                        
                        // light color:
                        lightstr = findValue(currentLine, line, "lightcolor");
                        if (lightstr != null) 
                            lightColor = toDoubleArray(tokenize(lightstr));
                        else {
                            // Without "lightcolor" the colour is white.
                            lightColor = new double[3];
                            lightColor[0] = 1; lightColor[1] = 1; lightColor[2] = 1; 
                        }
                            
                        // read "from []" parameter:
                        // not for ambient light
                        if (type.equals("\"pointlight\"") || type.equals("\"distantlight\"") || type.equals("\"spotlight\"")
                             ) {
                            lightstr = findValue(currentLine, line, "from");
                            if (lightstr != null)
                                from = toDoubleArray(tokenize(lightstr));
                            else {
                                 // Without "from" the light position is the origin.
                                 from = new double[3];
                                 from[0] = 0; from[1] = 0; from[2] = 0;
                             }
                        }
                        
                        // read "to []" parameter:
                        if (type.equals("\"distantlight\"") || type.equals("\"spotlight\"")) {
                            lightstr = findValue(currentLine, line, "to");
                            if (lightstr != null) 
                                to = toDoubleArray(tokenize(lightstr));
                             else {
                                to = new double[3];
                                // Without "to" the direction target is 0 0 1.
                                to[0] = 0; to[1] = 0; to[2] = 1;
                            }
                        }
                        
                        // read spot parameters:
                        if (type.equals("\"spotlight\"")) {
                            lightstr = findValue(currentLine, line, "coneangle");
                            if (lightstr != null)
                                cutoffAngle = Double.parseDouble(lightstr);
                            else
                                cutoffAngle = Math.toRadians(30);
                            
                            // do we have a delta ?
                            lightstr = findValue(currentLine, line, "conedeltaangle");
                            if (lightstr != null)
                                delta = Double.parseDouble(lightstr);
                            else
                                delta = Math.toRadians(5);
                            
                            lightstr = findValue(currentLine, line, "beamdistribution");
                            if (lightstr != null)
                                beamDistrib = Double.parseDouble(lightstr);
                        }
                    }
                    else
                        log.warning("ignoring unsupported LightSource " + type);
                }
                else {
                    // skip token
                }
        }
        
        // done
    }
    
    private void applyConcatTransform(String currentLine, int line, SceneData scene) {
        
        CoordinateSystem current;
        
        // The matrix is the text between the first [ and the next ]. How many numbers it holds is
        // not checked here.
        int start = currentLine.indexOf('[');
        int end = currentLine.indexOf(']', start+1);
        if (start == -1 || end == -1) {
            log.warning("ConcatTransform in line " + line + " does not have matrix. Ignoring line.");
            return;
        }
        String valueStr = currentLine.substring(start+1, end);

        ArrayList matrixEntries = tokenize(valueStr);
        float[] values = new float[matrixEntries.size()];
        for (int i = 0; i < matrixEntries.size(); i++)
            values[i] = Float.parseFloat((String) matrixEntries.get(i));
        
        current = new CoordinateSystem();
        current.setMatrix(values);
        
        // The concatenated matrix goes first and the accumulated transform second; swapping them
        // changes the result.
        scene.transform = CoordinateSystem.multiply(current, scene.transform);
        return;
    }
    
    /**
     * Tokenizes a string and returns an ArrayList of substrings
     * @param line
     * @return
     */
    protected static ArrayList tokenize(String line) {
        
        ArrayList components = new ArrayList();
        // Splits on whitespace only, so quotes and brackets stay on the tokens; e.g. "Ka" [1.0]
        // gives "Ka" and [1.0].
        StringTokenizer tokenizer = new StringTokenizer(line);
        while (tokenizer.hasMoreTokens()) {
            
            components.add(tokenizer.nextToken());
        }
        
        return components;
    }
    
    /**
     * private utility that parses an 'Polygon' object specification
     * @param lineNumber
     */
    private void parsePolygon(int lineNumber, String currentLine) {
        
        /* The polygon syntax:
         *  The "P" is obligatory
         down the next line.=====  "Polygon
                                        "P"  0 0 1.52   122 0 1.52   122 488 1.52   0 488 1.52
	                               "st" 0 0   0 0.115929   0.15 0.115929   .15 0
	                               */
        String pStr = null;
        String stStr = null;
        
        // "P" and "st" are both required; without either the line is skipped with a warning.
        pStr = findValue(currentLine, lineNumber, "P");
        if ( pStr == null ) {
            log.warning("Polygon in line " + lineNumber + " does not have a \"P\" statement. Ignoring line.");
            return;
        }
        double[] corners = toDoubleArray(tokenize(pStr)); // the corner coordinates according to "P"
        
        stStr = findValue(currentLine, lineNumber, "st");
        if (stStr == null) {
            log.warning("Polygon in line " + lineNumber + " does not have a \"st\" statement. Ignoring line.");
            return;
        }
        double[] textureOfs = toDoubleArray(tokenize(stStr));
        Face face = new Face();
        
        // A Surface statement with a texturename must come before any Polygon, since
        // scene.material is read here.
        TextureRef textRef = (TextureRef) scene.textures.get(scene.material.textureName);
        if (textRef == null) {
            // Gleichnamiger Eintrag fehlt noch:
            textRef = new TextureRef();
            textRef.textureName = scene.material.textureName;
            scene.textures.put(scene.material.textureName, textRef);
            String parent = new File(scene.material.textureName).getParent();
            File dir = parent != null ? new File(scene.baseDir, parent) : scene.baseDir;
            String converted = Utilities.changeExtension(scene.material.textureName,  ".jpg", true);
            File actual = new File(dir, converted);
            textRef.imageFile = actual;
        }
        
        face.texture = textRef;
        polygons.add(face);
             
    }

    /**
     * private utility that parses an 'Surface' object specification
     * Im Moment nur OBJECT_PAINTEDPLASTIC
     * @param lineNumber
     */
    private void parseSurface(int lineNumber, String currentLine) {
       
        ArrayList tokens = tokenize(currentLine );
        
        // Only paintedplastic and paintedplastic_fuge types create a new material. Other types log
        // a warning and leave the previous material in place.
        String type = (String) tokens.get(1);
        if (type.equals("\"paintedplastic\"")) {
            
            scene.material = new PaintedPlastic();
        } else if (type.equals("\"paintedplastic_fuge\"")) {
            
            // joints use the same material:
            scene.material = new PaintedPlastic();    
        }
        else if (type.startsWith("\"paintedplastic_fuge")) {                   
             // joints use the same material:
            scene.material = new PaintedPlastic();
        }
        else {

            // not supported.
            log.warning("ignoring unsupported Surface " + type);
            return;
        }
        if (type.equals("\"paintedplastic\"") || type.equals("\"paintedplastic_fuge\"") || type.startsWith("\"paintedplastic_fuge")) {
            
                  String kaStr, kdStr, ksStr, roughnessStr, specularColorStr;
                String textureNameStr;
                double ka, kd, ks, roughness;
                double[] specularColor;
                
                kaStr = findValue(currentLine, lineNumber, "Ka");
                if (kaStr != null) {
                    ka = Double.parseDouble(kaStr);
                }

                kdStr = findValue(currentLine, lineNumber, "Kd");
                if (kdStr != null) {
                    kd = Double.parseDouble(kdStr);
                }

                ksStr = findValue(currentLine, lineNumber, "Ks");
                if (ksStr != null) {
                    ks = Double.parseDouble(ksStr);
                }
                
                roughnessStr = findValue(currentLine, lineNumber, "roughness");
                if (roughnessStr != null) {
                    roughness = Double.parseDouble(roughnessStr);
                }
                
                specularColorStr = findValue(currentLine, lineNumber, "specularcolor");
                if (specularColorStr != null) {
                    specularColor = toDoubleArray(tokenize(specularColorStr));
                }
                textureNameStr = findValue(currentLine, lineNumber, "texturename");
                // Only the texture name is kept on the material.
                if (textureNameStr != null)
                    scene.material.textureName = textureNameStr.replace('"', ' ').trim();

                
            }
        
        return;
    }

    /** 
     * 
     * @param tokens
     * @return
     */
    private static double[] toDoubleArray(ArrayList tokens) {
        
        // An empty list gives an empty array; a non-numeric token throws NumberFormatException.
        double[] result = new double[tokens.size()];
        for (int i = 0; i < tokens.size(); i++)
            result[i] = Double.parseDouble((String) tokens.get(i));
        
        return result;
    }

    /**
     * private utility that scans for a certain parameter
     * @param currentLine
     * @param lineNumber
     * @param key
     * @return
     */
    protected static String findValue(String currentLine, int lineNumber, String key) {
        
        // Uses the first occurrence of the quoted key anywhere in the line. E.g. "Ka" [1.0] yields
        // 1.0, and "fov" 45 yields 45.
        int start = currentLine.indexOf('"' + key + '"');
        if ( start == -1 )
            return null; // does not contain the desired key
        
        // find the first char behind the key which is not a space;
        // if there is none, start stays at the key
        for (int i = start + ('"' + key + '"').length(); i < currentLine.length(); i++) {
            
            // Only spaces are skipped. If the key ends the line, start stays on its opening quote,
            // so the quoted branch returns the key name itself.
            if (currentLine.charAt(i) != ' ') {
                start = i;
                break;
            }
            
        }
        // check first char:
        if ( currentLine.charAt(start) == '[') {
            
            int end = currentLine.indexOf(']', start+1);
            if (end == -1) {
                
                 log.warning("Missing ] in line " + lineNumber + ". Ignoring line.");
                return null;
            }
            start++;            
            // Bracket content is returned as it stands, so ["abc"] yields abc with its quotes
            // still on.
            return currentLine.substring(start, end);
        }
        else if (currentLine.charAt(start) == '\"') {
            
            int  end = currentLine.indexOf('"', start+1);
            if (end == -1) {
                log.warning("Missing quote \" in line " + lineNumber + ". Ignoring line.");
                return null;
            }
            start++;
            return currentLine.substring(start, end);
        }
        else {
            // not delimited:
            // look for space:
            int end = currentLine.indexOf(' ', start+1);
            if ( end == -1 )
                end = currentLine.length();
            
            return currentLine.substring(start, end);
            
        }
    }
    
    /**
     * Returns the next quoted string at or behind pos[0] and moves pos[0] behind it.
     * @param line
     * @param pos
     * @return the string without quotes, or null if there is none
     */
    protected static String findQuotedString(String line, int[] pos) {
                
        // pos is read and updated in place. E.g. line a "b" c with pos 0 returns b and sets pos to
        // 5. On null, pos is unchanged.
        int startI = line.indexOf('"', pos[0]);
        if ( startI != -1 ) {
            
            startI++;
            int endI = line.indexOf('"', startI);
            if ( endI != -1 ) {
                // success
                String result = line.substring(startI, endI);
                pos[0] = endI + 1;
                return result;
            }
        }
        // error
        return null;
    }
   

    /**
     * Converts a RenderMan source file and saves the result to the given file.
     * The src file is parsed upon call. 
     * If no textureRoot is defined, it is taken to be x3d/fullsize relative to the cwd.
     * A source that cannot be read is logged and nothing is saved.
     * 
     * @param src a source file in the RenderMan file format
     * @param dest the file to save to
     * @param textureRoot path of the root directory where the textures live
     */
    public static void convertFile(File src, File dest, File textureRoot) {
    
        RendermanReader reader = new RendermanReader();
        reader.parseFile(src);
        // nothing read (the error is logged): nothing to save
        if (reader.scene == null)
            return;
        
        ParquetFloorBuilder bar = new ParquetFloorBuilder();
        
        Vector bars = new Vector();
        Vector connectors = new Vector();
        // A single group with a null connector; all bars go into group 0.
        for (int i = 0; i < 1; i++) {
            bars.add(new Vector());
            connectors.add(null);
        }
        bar.setInstalledBars(bars, connectors);
        
        Vector groupBars = (Vector) bar.getBars().get(0);
        // One empty entry per parsed polygon, so the counts match when assignTextures checks them.
        for (int i = 0; i < reader.polygons.size(); i++) {
            // add the number of bars:
            BarInfo installable = new BarInfo(null, null, null, null, null, 0, 0, null, null, null, null);
            
            groupBars.add(installable);
            
        }
        
        
        
        // Build the texture reference map
        List floors = Collections.singletonList(bar);
        
        File textureDir = textureRoot;
        HashMap textures = new HashMap();
        
        boolean useSubdirs = true;
        // Without a root, the fallback directory is used and only the first underscore split is
        // tried, whether or not that file exists.
        if (textureDir == null) {
            textureDir = new File(fullsizeDir);
            useSubdirs = false;
        }
        
        // for each texture find its file: the file name is split at an underscore into
        // directory and name, trying each underscore until an existing file is found
        Iterator iter = reader.scene.textures.values().iterator();
        while (iter.hasNext())  {
            TextureRef ref = (TextureRef) iter.next();
         
            String currName = ref.imageFile.getName();
            int start = 0;
            File actualFile = null;
            do {
                // E.g. a_b_c.jpg tries a/b_c.jpg, then a_b/c.jpg. Once no underscore is left, the
                // file is null, so a name without an existing match maps to null.
                int index = currName.indexOf('_', start);
                if (index == -1) {
                    actualFile = null;
                    break;
                }
                String dirName = currName.substring(0, index);
                String fileName = currName.substring(index+1);
                
                File test = new File(textureDir, dirName + File.separatorChar + fileName);
                start = index+1;
                
                actualFile = test;
                
            } while(actualFile != null && useSubdirs && !actualFile.exists());
            
            // Keyed by texture name, the same key assignTextures looks up.
            textures.put(ref.textureName, actualFile); 
                
        }
        
        ParquetFloorBuilder sampleBar = (ParquetFloorBuilder) floors.get(0);
        assignTextures(sampleBar, reader.polygons, 0, reader.polygons.size(), textures);
        
        
        // Now save to file:
        
        RegionConverter conv = new RegionConverter(floors);
        conv.saveTo(dest);
       
       
    }
    
}
