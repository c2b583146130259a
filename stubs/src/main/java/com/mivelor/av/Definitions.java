// Stand-in for the scanning SDK's definition files: a text file, definitions.dat, in the defs
// folder. "version=<id>" names the definitions; every other line is
// "<package|sha256><TAB><package name or file hash><TAB><detection name><TAB><detection type>".
package com.mivelor.av;

import com.mivelor.av.jvse.VSEException;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;

public class Definitions {

    public static final String FILE_NAME = "definitions.dat";

    private String mVersion;
    private final Map<String, String[]> mPackages = new HashMap<String, String[]>();
    private final Map<String, String[]> mHashes = new HashMap<String, String[]>();

    public static Definitions load(String defsDir) throws VSEException {
        File file = new File(defsDir, FILE_NAME);
        Definitions definitions = new Definitions();
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"));
            try {
                String line;
                while ((line = reader.readLine()) != null) {
                    String[] fields = line.split("\t");
                    if (line.startsWith("version=")) {
                        definitions.mVersion = line.substring("version=".length()).trim();
                    } else if (fields.length == 4 && fields[0].equals("package")) {
                        definitions.mPackages.put(fields[1], new String[]{fields[2], fields[3]});
                    } else if (fields.length == 4 && fields[0].equals("sha256")) {
                        definitions.mHashes.put(fields[1].toLowerCase(), new String[]{fields[2], fields[3]});
                    }
                }
            } finally {
                reader.close();
            }
        } catch (IOException e) {
            throw new VSEException("Cannot read definitions in " + defsDir + ": " + e.getMessage());
        }
        if (definitions.mVersion == null) {
            throw new VSEException("No version in " + file);
        }
        return definitions;
    }

    public String getVersion() {
        return mVersion;
    }

    /** The detection {name, type} for a package name, or null. */
    public String[] matchPackage(String packageName) {
        return mPackages.get(packageName);
    }

    /** The detection {name, type} for a file's content, or null. */
    public String[] matchFile(File file) throws IOException {
        return mHashes.get(sha256(file));
    }

    static void copy(InputStream in, File target) throws IOException {
        java.io.OutputStream out = new java.io.FileOutputStream(target);
        try {
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) > 0) {
                out.write(buffer, 0, count);
            }
        } finally {
            in.close();
            out.close();
        }
    }

    static String sha256(File file) throws IOException {
        InputStream in = new FileInputStream(file);
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) > 0) {
                digest.update(buffer, 0, count);
            }
            StringBuilder hex = new StringBuilder();
            for (byte b : digest.digest()) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IOException(e);
        } finally {
            in.close();
        }
    }
}
