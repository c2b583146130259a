package com.mivelor.av;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.State;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.mivelor.av.jvse.VSEException;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.Authenticator;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.PasswordAuthentication;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
* UpdaterImpl.java
* Description: This class for definition file updates in the package
*/
public final class UpdaterImpl extends UpdaterBase
{

    /**
     * Tag for UpdaterImpl class log entries
     */
    private static final String TAG = UpdaterImpl.class.getSimpleName();
    
    /**
     * Max authentication attempts for the updater 
     */
    private static final int MAX_AUTH_ATTEMPTS = 3;
    
    /**
     * Default location for the definition files server
     */
    private static final String BASE_URL = "http://avdl.vendor.example/android/def5-an/";
    
    /**
     * Name of the hit ini file; the device id query is appended to it
     */
    private static final String HIT_INI = "antivir-an-hit.ini";

    private IScannerEx mScanner;
    
    /**
     * URL of the update file
     */
    private URL mUrlDef;
    
    /**
     * URL of the hit ini
     */
    private URL mUrlHint;
    
    /**
     * network state at the start of the update check
     * possible values are :
     * WIFI   - 0
     * MOBILE - 1
     * UNKNOWN - 2
     */
    private int mNetworkState;
    
    /**
     * Hit defer id from the hit ini file
     */
    private String mHit;
  
    /**
     * Antivir INI file contents
     */
    private StringBuilder mAntivirIni;
    
    /**
     * Current definition file Id
     */
    private String mDefId;
    
    /**
     * Remote current definition file name
     */
    private String mRemoteDefId;
        
    /**
     * Incremental definition file Id
     */
    private ArrayList<String> mIncrementalDefId;
    
    /**
     * Define the download folder
     */
    private String mDownloadFolder;
    
    /**
     * License key to be used for authentication at the update process
     */
    private String mLicenseKey;
   
    /**
     * Update status code
     */
    private int mUpdateCode;
    
    /**
     * Indicates if remote server specifications were parsed
     */
    private boolean mRemoteParsed;
    
    /**
     * Base URL for definition download
     */
    private String mBaseUrl;
    
    /**
     * Counter for authetication requests
     */
    private int mAuthCounter;
    
    
    /**
     * Constructor
     */
    public UpdaterImpl()
    {
        super();
        mNetworkState = 2;
        mLicenseKey = "";
        mDownloadFolder = "";
        mHit = "";
        mScanner = null;
        mUpdateCode = STATUS_GENERAL_ERROR;
        mBaseUrl = BASE_URL;
    }
    
    @Override
    public void initialize()
    {
    	mAntivirIni = new StringBuilder();
    	try
        {
    		mUrlHint = new URL(mBaseUrl + HIT_INI + getDeviceId(null));
    		mScanner.initialize();
        }
    	catch (MalformedURLException e)
        {
        	Log.w(TAG, e.getMessage());
        }
        catch (VSEException e)
        {
        	Log.w(TAG, e.getMessage());
        }
    }

    @Override
    public void close()
    {
    	mScanner.close();
    }
    
    @Override
    public void setBaseUrl(String baseUrl)
    {
        mBaseUrl = baseUrl;
    }

    @Override
    public void setLicenseKey(String licenseKey)
    {
    	mLicenseKey = licenseKey;
    	
    	Authenticator.setDefault(new Authenticator()
        {
            @Override
            protected PasswordAuthentication getPasswordAuthentication()
            {
            	boolean mightSucceed = false;
            	PasswordAuthentication passAuth = null;
            	
            	Log.v(TAG, "getPasswordAuthentication()");
            	
            	if (mAuthCounter++ > MAX_AUTH_ATTEMPTS)
            	{
            		mightSucceed = false;
            	}
            	else
            	{
            		mightSucceed = true;
            	}
            	
            	if (mightSucceed)
            	{
            		passAuth = new PasswordAuthentication(mLicenseKey, new String("").toCharArray());
            	}
            	
            	return passAuth;
            }
        });
    }

    @Override
    public void setUpdaterInstance(IScannerEx inst)
    {
        mScanner  = inst;
    }

    @Override
    public void setDownloadFolder(String folder)
    {
    	mDownloadFolder = folder;
    	createFolder();
    }
    
    @Override
    protected String getDeviceId(Object context)
    {
    	return getUniqueDeviceId();
    }
    
    @Override
    public int checkForUpdate()
    {
    	int rcode = STATUS_RESTRICTED_BY_POLICY;
    	determineNetworkState();
    	if (mNetworkState > mUpdatePolicy)
    	{
    		Log.d(TAG, "checkForUpdate() : restricted by policy: " + mNetworkState);
    	}
    	else
    	{
    		mAuthCounter = 0;
	    	try
	    	{
	    		mDefId = mScanner.getDatId();
		        readHit();
		        if (mHit.compareTo(mDefId) == 0)
		        {
		        	rcode = STATUS_UP_TO_DATE;
		        }
		        else
		        {
		        	readIni();
		        	mRemoteDefId = readRemoteCurrent();
		        	mIncrementalDefId = readIncremental();
		        	Log.d(TAG, "My defId: " + mDefId+ ", remote defId: " + mRemoteDefId);
		        	Log.d(TAG, "Number of incremental updates: " + mIncrementalDefId.size());
		        	if (mIncrementalDefId.size() > 0)
		        	{
		        		rcode = STATUS_INCREMENTAL_UPDATE_AVAILABLE;
		        	}
		        	else
		        	{
		        		if (!mRemoteDefId.contains(mDefId))
		        		{
		        			rcode = STATUS_FULL_UPDATE_AVAILABLE;
		        		}
		        		else
		        		{
		        			rcode = STATUS_UP_TO_DATE;
		        		}
		        	}
		        }
		        mRemoteParsed = true;
		    }
	    	catch (VSEException e)
		    {
		    	Log.e(TAG, "Unable to initialize scanner: " + e.getMessage());
		    	rcode = STATUS_GENERAL_ERROR;
		    }
		    catch (IOException e)
		    {
		    	String msg = e.getMessage();
		    	rcode = STATUS_COMMUNICATION_ERROR;
		    	if (msg != null && msg.equals("Unauthorized"))
		    	{
		    		rcode = STATUS_LICENSE_ERROR;
		    		Log.w(TAG, "IOException: " + e.getMessage());
		    	}
		    	else
		    	{
		    		Log.w(TAG, "IOException: message is null");
		    	}
		    	mRemoteParsed = false;
		    }
	    	Log.d(TAG, "checkForUpdate(): " + rcode);
    	}
    	// updateDefinitionFiles applies what the last check found
    	mUpdateCode = rcode;
    	return rcode;
    }
    
    @Override
    public int updateDefinitionFiles()
    {
    	return updateDefinitionFiles(false);
    }
    
    public int updateDefinitionFiles(boolean update)
    {
    	if (!mRemoteParsed)
    	{
    		mUpdateCode = checkForUpdate();
    	}
    	
    	try
		{
			switch (mUpdateCode)
			{
			case STATUS_INCREMENTAL_UPDATE_AVAILABLE:
				if (update)
				{
					updateFull();
				}
				else
				{
					updateIncremental();
				}
				break;
			case STATUS_FULL_UPDATE_AVAILABLE:
				updateFull();
				break;
			default:
				break;	
			}
		}
		catch (MalformedURLException e)
	    {
	    	Log.w(TAG, e.getMessage());
	    }
		catch (IOException e)
		{
			if (e != null && e.getMessage() != null)
			{
				Log.w(TAG, e.getMessage());
			}
			mUpdateCode = STATUS_GENERAL_ERROR;
		}
		catch (VSEException e)
		{
			Log.w(TAG, e.getMessage());
			mUpdateCode = STATUS_GENERAL_ERROR;
		}
    	return mUpdateCode;
    }
    
    /**
     * Method to check the network state at the start of the update.
     * There are 3 states:
     * 0. WiFi network is connected
     * 1. MOBILE network is connected, or no network is known to be connected
     * 2. No context given; the policy is assumed unrestricted
     */
    private void determineNetworkState()
    {
    	if(mUpdateContext != null)
    	{
	    	NetworkInfo.State wifi = State.UNKNOWN;
	    	NetworkInfo.State mobile = State.UNKNOWN;
	
	    	try
	    	{
		    	ConnectivityManager cm = ((ConnectivityManager)mUpdateContext.getSystemService(Context.CONNECTIVITY_SERVICE));
		    	if (cm != null)
		    	{
			    	NetworkInfo ni = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			    	if(ni != null)
			    	{
			    		mobile = ni.getState();
			    	}
			    	ni = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			    	if(ni != null)
			    	{
			    		wifi = ni.getState();
			    	}
		    	}
	    	}
	    	catch (SecurityException e)
	    	{
	    		Log.d(TAG, "determineNetworkState(): " + e.getMessage());
	    	}
	    	if (wifi.equals(State.CONNECTED))
	    	{
	    		//we have a wifi network, allowed by every update policy
	    		mNetworkState = 0;
	    	}
	    	else if (mobile.equals(State.CONNECTED))
	    	{
	    		//we have a cellular network, restricted update policy
	    		mNetworkState = 1;
	    	}
	    	else
	    	{
	    		//unknown network state, treated as a cellular network
	    		mNetworkState = 1;
	    	}
    	}
    	else
    	{
    		Log.d(TAG, "determineNetworkState(): no context given. Policy assumed -- unrestricted");
    		mNetworkState = 2;
    	}
    }
    
    /**
     * Incremental update method
     * @throws MalformedURLException protocol problem
     * @throws IOException read/write/unzip problem
     * @throws VSEException update or scanner problem
     */
    private void updateIncremental() throws MalformedURLException, IOException,
            VSEException
    {
    	String destFile = "";
    	String destLocation = "";
    	
        destLocation = mDownloadFolder + File.separator;
        deleteFiles(destLocation);
        for (int icount = 0; icount < mIncrementalDefId.size(); ++icount)
        {
        	destFile = destLocation + mIncrementalDefId.get(icount);
        	mUrlDef = new URL(mBaseUrl + File.separator + mIncrementalDefId.get(icount));
        	downloadFile(destFile, mUrlDef);
            extractFile(destFile, destLocation);
            mScanner.applyUpdate(destLocation);
        }
        
        deleteFiles(destLocation);
        mUpdateCode = STATUS_INCREMENTAL_UPDATE_APPLIED;
    }
    
    /**
     * Full update method
     * @throws MalformedURLException protocol problem
     * @throws IOException read/write/unzip problem
     * @throws VSEException update or scanner problem
     */
    private void updateFull() throws MalformedURLException, IOException,
            VSEException
    {
    	String destFile = "";
    	String destLocation = "";
    	
    	destLocation = mDownloadFolder + File.separator;
		destFile = destLocation + mRemoteDefId;
		mUrlDef = new URL(mBaseUrl + File.separator + mRemoteDefId);
		
		downloadFile(destFile, mUrlDef);
		extractFile(destFile, destLocation);
		mScanner.applyUpdate(destLocation);
		
		//clear files in folder 
		deleteFiles(destLocation);
		//delete the archive
		File file = new File(destFile);
		file.delete();
		
		mUpdateCode = STATUS_FULL_UPDATE_APPLIED;
    }
    
    /**
     * Method to perform the file download
     * @param fileName - absolute path of the file
     * @param url - URL of the file to be downloaded
     * @throws IOException read/write problems
     */
    private void downloadFile(String fileName, URL url) throws IOException
    {
        HttpURLConnection urlConnection = null;
        InputStream ins = null;
        FileOutputStream fos = null;
        try
        {
            urlConnection = (HttpURLConnection)url.openConnection();
            urlConnection.setConnectTimeout(mConnectTimeout);
            urlConnection.setReadTimeout(mReadTimeout);
            urlConnection.connect();
        
            ins = new BufferedInputStream(urlConnection.getInputStream());
            fos = new FileOutputStream(fileName);

            byte[] bufferArray = new byte[1024];
            int size = 0;

            while ( ( size = ins.read ( bufferArray, 0, 1024 )) >= 0 ) 
            {
                fos.write ( bufferArray, 0, size );
            }
            
            ins.close();
            fos.close(); 
        }
        catch (SocketTimeoutException ste)
        {
        	Log.w(TAG, "Timeout in downloadFile(): error is: " + ste.getMessage());
        	IOException ioe = new IOException();
        	ioe.initCause(ste.getCause());
        	if (ins != null)
        	{
        		ins.close();
        	}
        	if (fos != null)
        	{
        		fos.close();
        	}
        	throw ioe;
        }
        finally
        {
        	if (urlConnection != null)
        	{
        		urlConnection.disconnect();
        	}
        }
    }

    /**
     * Method to extract the compressed definition file downloaded 
     * @param fileName - the definition file name
     * @param destLocation - where to put the definition files
     * @throws IOException read/write problems
     */
    private void extractFile(String fileName, String destLocation)
            throws IOException
    {
        InputStream is = new FileInputStream(fileName);
        ZipInputStream zis = new ZipInputStream(new BufferedInputStream(is));
        String destPath = new File(destLocation).getCanonicalPath() + File.separator;

        while (true)
        {
            final ZipEntry ze = zis.getNextEntry();
            if (ze == null)
            {
                break;
            }
            final ByteArrayOutputStream baos = new ByteArrayOutputStream();
            final byte[] buffer = new byte[1024];
            int count = 0;
            String zippedFilename = ze.getName();
            // entries must stay inside the destination folder
            if (!new File(destLocation + zippedFilename).getCanonicalPath().startsWith(destPath))
            {
                zis.close();
                throw new IOException("Invalid zip entry: " + zippedFilename);
            }
            
            final FileOutputStream fout = new FileOutputStream(destLocation + zippedFilename);
            while ((count = zis.read(buffer)) != -1)
            {
                baos.write(buffer, 0, count);
                final byte[] bytes = baos.toByteArray();
                fout.write(bytes);
                baos.reset();
            }
            fout.close();
            zis.closeEntry();
        }
        
        zis.close();
        is.close();
    }

    /**
     * Read the Hit ID from the hit ini. The hit contains the last available update
     * @throws IOException on HTTP error, timeout or empty hit
     */
    private void readHit() throws IOException
    {
        InputStream ins = null;
        HttpURLConnection urlConnection = null;
        int responseCode = HttpURLConnection.HTTP_OK;
        try
        {
            
        	urlConnection = (HttpURLConnection) mUrlHint.openConnection();
        	urlConnection.setConnectTimeout(mConnectTimeout);
        	urlConnection.setReadTimeout(mReadTimeout);
        	urlConnection.connect();
        	ins = new BufferedInputStream(urlConnection.getInputStream());
        	BufferedReader br = new BufferedReader(new InputStreamReader(ins,Charset.forName("UTF8")));
        	String line = null;
        	while ((line = br.readLine()) != null)
        	{
        		if (line.startsWith("defId"))
        		{
        			int indexOfEqualSign = line.indexOf('=');
        			mHit = line.substring(indexOfEqualSign+1);
        		}
        	}
        	
        	ins.close();
        }
        catch (SocketTimeoutException ste)
        {
        	Log.w(TAG, "Timeout in readHit(): error is: " + ste.toString());
        	responseCode = HttpURLConnection.HTTP_INTERNAL_ERROR;
        }
        catch (IOException ioe)
        {
        	responseCode = urlConnection.getResponseCode();
        }
        finally
        {
        	if (urlConnection != null)
        	{
        		Log.d(TAG, "readIni(): responseCode: " + urlConnection.getResponseCode());
        		urlConnection.disconnect();
        	}
        }
        
        if (responseCode != HttpURLConnection.HTTP_OK)
        {
        	throw new IOException(String.format("HTTP Error: %d", responseCode));
        }
        
        if (mHit.compareTo("") == 0)
        {
        	throw new IOException("Empty");
        }
        
        Log.d(TAG, "hit is: " + mHit);
    }
    
    /**
     * Read the Antivir ini file
     * @throws IOException on HTTP error or timeout
     */
    private void readIni() throws IOException
    {
        InputStream ins = null;
        HttpURLConnection urlConnection = null;
        // drop the contents of a previous check
        mAntivirIni.setLength(0);
        try
        {
        	
        	URL url = new URL(mBaseUrl + "antivir-an-z-" + mHit + ".ini");
        	
        	urlConnection = (HttpURLConnection) url.openConnection();
        	urlConnection.setConnectTimeout(mConnectTimeout);
        	urlConnection.setReadTimeout(mReadTimeout);
        	urlConnection.connect();
        	ins = new BufferedInputStream(urlConnection.getInputStream());
        	BufferedReader br = new BufferedReader(new InputStreamReader(ins, Charset.forName("UTF8")));
        	String line = null;
        	while ((line = br.readLine()) != null)
        	{   
        		mAntivirIni.append(line+"\n");
        	}
        	
        	ins.close();
        }
        catch (SocketTimeoutException ste)
        {
        	Log.w(TAG, "Timeout in readIni(): error is: " + ste.getMessage());
        	throw ste;
        }
        catch (IOException ioe)
        {
        	String msg = "IOException: message is null";
        	if (ioe != null && ioe.getMessage() != null)
        	{
        		msg = ioe.getMessage();
        	}
        	Log.e(TAG, msg);
        	throw ioe;
        }
        finally
        {
        	if (urlConnection != null)
        	{
        		urlConnection.disconnect();
        	}
        }
        Log.d(TAG, "INI: " + mAntivirIni.toString());
    } 
    
    /**
     * Method to read remote current definition
     * @return string current definition file name
     */
    private String readRemoteCurrent()
    {
    	String current = "";
    	
        int loc = mAntivirIni.indexOf("def.Current.name=") + 1;
        if (loc > 0)
        {
        	loc = mAntivirIni.indexOf("=", loc) + 1;
        	int end = mAntivirIni.indexOf("\n", loc);
        	current = mAntivirIni.substring(loc, end);
        }
        Log.d(TAG, "current:" + current);
        return current;
    }
            
    /**
     * Method to read the incremental update file names
     * @return array of incremental updates, if there are none returns empty array
     */
    private ArrayList<String> readIncremental()
    {
    	ArrayList<String> incId = new ArrayList<String>();
    	String curId = mDefId;
    	String find = String.format("def.%s.name=", curId);
    	
    	int loc = 0;
    	int end = 0;
    	while (true)
    	{
    		loc = mAntivirIni.indexOf(find, loc) + 1;
    		if (loc == 0) break;
    		loc = mAntivirIni.indexOf("=", loc) + 1;
    		end = mAntivirIni.indexOf("\n",  loc);
    		String id = mAntivirIni.substring(loc, end);
    		Log.d(TAG, "Incremental: " + id);
    		incId.add(id);
    		find = String.format("def.%s.nextId=", curId);
    		loc = mAntivirIni.indexOf(find, 0) + 1;
    		if (loc == 0) 
    		{
    			Log.e(TAG, "Error in processing incrementals");
    			break;
    		}
    		loc = mAntivirIni.indexOf("=", loc) + 1;
    		end = mAntivirIni.indexOf("\n", loc);
    		curId = mAntivirIni.substring(loc, end);
    		if (curId.compareTo("Current") == 0)
    		{
    			break;
    		}
    		find = String.format("def.%s.name=", curId);
    		loc = 0;
     	} 
    	Log.d(TAG, "There are : " + incId.size()+" incremental entries.");
        return incId;
    }
    
   	/**
   	 * Method used to deleting already existing files from the downloads location
   	 * @param folder for file delete
   	 */
   	private void deleteFiles(String folder)
   	{
   		File file = new File(folder);
   		if (file.exists() && file.isDirectory())
   		{
   			File[] files = file.listFiles();
   			if (files != null)
   			{
   				for (File child : files)
   				{
   					if (child.isHidden())
   					{
   						Log.d(TAG, "hidden: " + folder + File.separator + child.getName());
   					}
   					else if (child.isDirectory())
	   				{
   						Log.d(TAG, "directory: " + folder + File.separator + child.getName());
	   				}
   					else if(child.canRead())
	   				{
	   					child.delete();
	   				}
   				}
   			}
   		}
   	}
    
    /**
     * Method to create a download folder
     */
    private void createFolder()
    {
    	File downloadFolder = new File(mDownloadFolder);
    	
    	downloadFolder.mkdirs();
    }
    
    /**
     * Method to be used for creating a unique device identifier for the path,
     * built from the hashed android id, mac address and IMEI
     * @return unique device identification
     */
    private String getUniqueDeviceId()
    {
       	String device_id = Settings.Secure.getString(mUpdateContext.getContentResolver(), Settings.Secure.ANDROID_ID); 
       	String macAddr = getMacAddress();
       	
       	String tmp = String.format("[%s][%s][%s]", device_id, macAddr, getDeviceIEMI());
       	String hash = String.format("?devid=%s", getHashFromString(tmp));
       	
       	return hash;
    }
    
    /**
     * Returns the mac address
     * @return the wifi mac address or an empty string
     */
    private String getMacAddress()
    {
    	String macAddr = "";
    	
    	try
    	{
		    WifiManager wifiManager = (WifiManager)mUpdateContext.getSystemService(Context.WIFI_SERVICE);
		    WifiInfo wInfo = wifiManager.getConnectionInfo();
		    macAddr = wInfo.getMacAddress();
    	}
    	catch (SecurityException ex)
    	{
    		Log.d(TAG, "getMacAddress(): " + ex.getMessage());
    	}
    	catch (RuntimeException ex)
    	{
    		Log.d(TAG, "getMacAddress(): " + ex.getMessage());
    	}
    	
    	return macAddr;
    	
    }
    
    /**
     * Returns string containing device IMEI number
     * @return device IMEI number or an empty string
     */
    private String getDeviceIEMI()
    {
    	String imei = "";
    	try
    	{
	    	TelephonyManager systemSvc = (TelephonyManager)mUpdateContext.getSystemService(Context.TELEPHONY_SERVICE);
	    	imei = systemSvc.getDeviceId();
    	}
    	catch (SecurityException ex)
    	{
    		Log.d(TAG, "getDeviceIEMI(): " + ex.getMessage());
    	}
    	return imei;
    }
    
    private static final String getHashFromString(String stringToHash)
    {
    	String rval = null;
		try
    	{
			final MessageDigest hashEngine = MessageDigest.getInstance("MD5");
			hashEngine.update(stringToHash.getBytes("iso-8859-1"), 0, stringToHash.length());
			rval = convertToHex(hashEngine.digest());
    	}
    	catch (Exception ex)
    	{
    	}
		
		return rval;
    }

    private static final String convertToHex(byte input[])
    {
        StringBuffer buf = new StringBuffer();

        for (int loop1 = 0; loop1 < input.length; loop1++) 
        {   
             // Java lacks an unsigned byte, so mask the high nibble
             int halfByte = (input[loop1] >>> 4) & 0x0F;
             int twoHalfBytes = 0;

             do {
                if ((0 <= halfByte) && (halfByte <= 9))
                {
                    buf.append((char) ('0' + halfByte));
                } 
                else 
                {
                    buf.append((char) ('a' + (halfByte - 10)));
                }
                halfByte = input[loop1] & 0x0F; // (repeat loop to process low nybble)
             } while (twoHalfBytes++ < 1);
        }
        return buf.toString();
    }
}
