package com.mivelor.av;

import android.content.Context;

/**
 * UpdaterBase.java
 * Description: Base class of the HTTP updater for the definition files
 */
public abstract class UpdaterBase
{
	
	/**
	 * @value default value in milliseconds for connection timeout. The default is 10 seconds
	 */
	public static final int DEFAULT_CONNECT_TIMEOUT = 10000;
	
	/**
	 * @value default value in milliseconds for read timeout. The default is 30 seconds
	 */
	public static final int DEFAULT_READ_TIMEOUT = 30000;
	
	/**
	 * @value the definition files are up to date
	 */
	public final static int STATUS_UP_TO_DATE = 0;
	
	/**
	 * @value the update has NOT been performed since the current network is not allowed by the update policy
	 */
	public final static int STATUS_RESTRICTED_BY_POLICY = 1;
	
	/**
	 * @value a partial update package is available for download
	 */
	public final static int STATUS_INCREMENTAL_UPDATE_AVAILABLE = 2;
	
	/**
	 * @value a full update package is available for download
	 */
	public final static int STATUS_FULL_UPDATE_AVAILABLE = 3;
	
	/**
	 * @value - no update package is available for download of type selected by updatePolicy
	 */
	public final static int STATUS_NO_UPDATE_OF_REQUESTED_TYPE_AVAILABLE = 4;
	
	/**
	 * @value - An incremental update package has been downloaded and applied
	 */
	public final static int STATUS_INCREMENTAL_UPDATE_APPLIED = 5;
	
	/**
	 * @value - A full update package has been downloaded and applied
	 */
	public final static int STATUS_FULL_UPDATE_APPLIED = 6;
	
	/**
	 * @value - Status or update failed due to login problem
	 */
	public final static int STATUS_LICENSE_ERROR = 7;
	
	/**
	 * @value - Status or update failed due to communication problem
	 */
	public final static int STATUS_COMMUNICATION_ERROR = 8;
	
	/**
	 * @value - Status or update failed due to service or scanner error
	 */
	public final static int STATUS_GENERAL_ERROR = 9;
	
	/**
	 * @value - Update policy that limits the scope of the updates to update over WIFI networks only
	 */
	public final static int UPDATE_POLICY_WIFI = 0;
	
	/**
	 * @value - Update policy that allows the scope of the updates to update over any network
	 */
	public final static int UPDATE_POLICY_UNRESTRICTED = 1;
	
	/**
	 * @key value status
	 */
	public final static String STATUS_KEY = "status";
	
	/**
	 * @key value updatePolicy
	 */
	public final static String UPDATE_POLICY_KEY = "updatePolicy";
	
	/**
	 * @key value connectTimeout
	 */
	public final static String CONNECT_TIMEOUT_KEY = "connectTimeout";
	
	/**
	 * @key value readTimeout
	 */
	public final static String READ_TIMEOUT_KEY = "readTimeout";
	
	/**
	 * timeout in milliseconds until a connection is established. A value of zero is interpreted as an infinite timeout. 
	 * The connection will then block until established or an error occurs.
	 */
    protected int mConnectTimeout;
    /**
     * sets the read timeout to a specified timeout, in milliseconds. 
     * A non-zero value means that a blocking call reading from the updater file's data source will block for only this amount of time.
     * A value of zero is interpreted as an infinite timeout.
     */
    protected int mReadTimeout;
        
    /**
     * Define the update policy. Either to update only over WIFI or using any network 
     */
    protected int mUpdatePolicy;
    
    /**
     * Application context
     */
    protected Context mUpdateContext;
    
    /**
     * Constructor
     */
    protected UpdaterBase()
    {
    	mConnectTimeout = DEFAULT_CONNECT_TIMEOUT;
    	mReadTimeout = DEFAULT_READ_TIMEOUT;
    	mUpdatePolicy = UPDATE_POLICY_UNRESTRICTED;
    	mUpdateContext = null;
    }
    
    /**
     * Method to set the application context and update policy
     * @param application context
     * @param update policy - either UPDATE_POLICY_WIFI or UPDATE_POLICY_UNRESTRICTED
     */
    public void setUpdatePolicy(Context context, int updatePolicy)
    {
    	mUpdateContext = context;
    	mUpdatePolicy = updatePolicy;
    }
    
    /**
     * Set the connect timeout for all HTTP operations
     * @param milliseconds timeout until connection is established
     */
    protected void setConnectTimeout(int milliseconds)
    {
		mConnectTimeout = milliseconds; 
    }
    
    /**
     * Set the read timeout for all HTTP operations
     * @param milliseconds until a read operation blocks
     */
    protected void setReadTimeout(int milliseconds)
    {
    	mReadTimeout = milliseconds;
    }
    /**
     * Method to check if there is some update available
     * @return STATUS value
     */
    public abstract int checkForUpdate();
    
    /**
     * Method to set the license key for the authentication
     * @param licenseKey for update authentication
     */
    public abstract void setLicenseKey(String licenseKey);
    
    
    /**
     * Method to perform the update process
     * @return returns the status of the update operation
     */
    public abstract int updateDefinitionFiles();
    
    /**
     * Method to close the updater
     */
    public abstract void close();

    /**
     * Method to set the base URL for downloading and authentication.
     * @param base url parameter
     */
    public abstract void setBaseUrl(String url);

    /**
     * Set the scanner proxy instance.
     * @param inst scanner proxy instance.
     */
    public abstract void setUpdaterInstance(IScannerEx inst);
    
    /**
     * Method to set the download location
     * @param folder for download
     */
    public abstract void setDownloadFolder(String folder);
    
    /**
     * Initialize the SDK
     */
    public abstract void initialize();
    
    /**
     * Return a unique identifier for the update operation
     * @param context - application context
     * @return a unique string to identify device type/install
     */
    protected abstract String getDeviceId(Object context);
}
