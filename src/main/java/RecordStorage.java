import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreFullException;
import javax.microedition.rms.RecordStoreNotFoundException;

/**
 * Persists the images, the download flag, the player name and the music setting in record stores.
 * Each method opens and closes the shared static store itself.
 */
public class RecordStorage
{
	public static MainCanvas gameState;
	Image cachedImage;
	int lineCount;
	int columnCount;
	int selectedIndex;
	int lastValue;
	int rowIndex;
	int colIndex;
	int moveCount;
	int playerTurn;
	int boardSize;
	int emptyCount;
	
	static String emptyText="";
	
	boolean hasChanged = false;
	
	char[][] board;
	boolean isOver;
	
	Stub stub=new Stub();
	
	static boolean isSaved = false,isLoaded=false,isBusy=false;
	
	//declare arrays for image record store names
	static String[] imageStoreNames;
	// Static member for record store object
	static RecordStore store = null;
		
	static String defaultName = "***";
	
	static int savedValue;

	//Static member for byte array and record reference
	static byte[] recordBytes,nameBytes;
	static int imageRecordId = 2;
	/**
	 * The first record added to a fresh record store gets id 1, which is the id the loaders read.
	 */
	static int recordId = 1;
	
	//Integer that will store the image count
	int imageCount=4;
	
	static int recordIdCounter = 1;
	static int counter = 0;
	
	static String downloadSettingsStore = "DownloadSettingsG1";
	static String nameSettingsStore = "NameSettings1";
	static RecordStore nameStore;
	static String tttSettingsStore="TTTSettings2";
	
	/**
	 * Fills the four image store names. The static saveImage indexes this array, so an instance
	 * must be built before it is called.
	 */
	RecordStorage()
	{	
		imageStoreNames=new String[imageCount];
		imageStoreNames[0]="WImageRMS111yx12eeFG1WW";
		imageStoreNames[1]="WImageRMS211yx12eeFG1WW";
		imageStoreNames[2]="WImageRMS311yx12eeFG1WW";
		imageStoreNames[3]="WImageRMS411yx12eeFG1WW";
	}
	
	/**
	 * Replaces the contents of image store recId (0 to 3) with a single record. The store is
	 * deleted and recreated rather than updated, so that record is always id 1. Failures set
	 * screenState 18 and return "error".
	 */
	static String saveImage(byte[] imageData,int recId){
		// Open the image store selected by recId
		try{
			store = RecordStore.openRecordStore(imageStoreNames[recId], true);
			
			if(0 == store.getNumRecords())
			{
				// There are no existing images in the store. Adding the first record
				imageRecordId = store.addRecord(imageData, 0, imageData.length);
			}
			else
			{
				// closing the store
				store.closeRecordStore();
				// deleting existing records
				RecordStore.deleteRecordStore(imageStoreNames[recId]);
				// Again opening a empty store
				store = RecordStore.openRecordStore(imageStoreNames[recId], true);
				imageRecordId = store.addRecord(imageData, 0, imageData.length);				
			}
			// closing the record store
			store.closeRecordStore();
		}
		catch (RecordStoreFullException rsfe){
			try{ store.closeRecordStore(); }catch(Exception ce){}
			MainCanvas.errorMessage="Memory Full";
			MainCanvas.screenState=18;
			System.out.println("Memory Full");
			return "error";	
		}
		catch (Exception e){
			try{ store.closeRecordStore(); }catch(Exception ce){}
			MainCanvas.errorMessage="Unable to read images";
			MainCanvas.screenState=18;
			System.out.println("Exception in RMS while reading Images" + e);
			return "error";	
		}
		return "image stored as "+ imageRecordId;
	}

	
		
    /**
     * Returns null when the store is empty or on any error. Errors also set screenState 18.
     * Opening with create true leaves an empty store behind if none existed.
     */
    public Image loadImage(int recId)
    {
    	Image temp=null;
    	try{
    		store = RecordStore.openRecordStore(imageStoreNames[recId], true);
    		// If the store has records, we can fetch the image
    		if(store.getNumRecords()>0)
    		{
    			// The shared recordId stays at 1 because every save recreates its store before
    			// adding.
    			recordBytes = store.getRecord(recordId);
    			temp = Image.createImage(recordBytes , 0 , recordBytes.length);
    		}
    		// closing the retrieved store
    		store.closeRecordStore();
    	}
    	catch (Exception e){
			try{ store.closeRecordStore(); }catch(Exception ce){}
			MainCanvas.errorMessage="Error in reading data";
			MainCanvas.screenState=18;
			return null;
		}
    	return temp;
    }	

	//Loads whether the images were already downloaded
	public void loadDownloadSettings()
    {
    	// Record layout is a boolean followed by an int, and only the boolean is read. An empty
    	// store means the images are not loaded.
    	try{
			try{
				store = RecordStore.openRecordStore(downloadSettingsStore, true);
		
				// If the store has records, we can fetch it
				if(store.getNumRecords()>0){
					recordBytes = store.getRecord(recordId);
					DataInputStream dis=new DataInputStream(new ByteArrayInputStream(recordBytes));
					MainCanvas.imagesLoaded=dis.readBoolean();
				}
				else
				{
					MainCanvas.imagesLoaded=false;
				}
				// closing the retrieved store
				store.closeRecordStore();
			}
			catch(RecordStoreException rse){
				MainCanvas.errorMessage="Error in storing data";
				MainCanvas.screenState=18;
				System.out.println("ERROR" + rse);
			}
		}
    	catch(IOException ioe){
    		MainCanvas.errorMessage="Error in reading data";
			MainCanvas.screenState=18;
			System.out.println("ERROR1"+ ioe);
		}
    }

    //Save if downloaded
    public void saveDownloadSettings(int downloaded)
    {
    	// Writes the flag as true, followed by the value.
    	try{
			// opening the store
			try{
				// Opened with create false, so the store must already exist, for example from
				// loadDownloadSettings. Otherwise the "Record not found" branch runs.
				store = RecordStore.openRecordStore(downloadSettingsStore, false);
			
				ByteArrayOutputStream baos=new ByteArrayOutputStream();
				DataOutputStream dos=new DataOutputStream(baos);
				try{
					// pack the flag and the value in a byte array
					dos.writeBoolean(true);
					dos.writeInt(downloaded);
					recordBytes=baos.toByteArray();
					 
					// If first time access then add record else recreate the store
					if(0 == store.getNumRecords())
					{
						// There are no existing recordIds in the store. Adding the first record
						recordId = store.addRecord(recordBytes, 0, recordBytes.length);
					}
					else
					{
						// closing and deleting existing records
						store.closeRecordStore();
						RecordStore.deleteRecordStore(downloadSettingsStore);
			
						// opening a empty store
						store = RecordStore.openRecordStore(downloadSettingsStore, true);
						recordId =store.addRecord(recordBytes, 0, recordBytes.length);
					}
					// Reads the record back so that savedValue holds what was actually stored.
					recordBytes=store.getRecord(recordId);
					// reading back the stored value
					DataInputStream dis=new DataInputStream(new ByteArrayInputStream(recordBytes));
					dis.readBoolean();
					savedValue=dis.readInt();
					
					store.closeRecordStore();
				}
				catch(IOException ioe){
					try{ store.closeRecordStore(); }catch(Exception ce){}
					MainCanvas.errorMessage="Error in reading data";
					MainCanvas.screenState=18;
				}
			}
			catch(RecordStoreNotFoundException resne){
				MainCanvas.errorMessage="Record not found";
				MainCanvas.screenState=18;
			}
		}
		catch (RecordStoreException rme){
			try{ store.closeRecordStore(); }catch(Exception ce){}
			MainCanvas.errorMessage="Unable to store data";
			MainCanvas.screenState=18;
		}
    }
	
    
	//This function loads the player name if already stored
	public void loadPlayerName()
	{
    	// Layout is a boolean followed by a UTF string, read from fixed record 1. An empty store
    	// leaves selectedModel unchanged.
    	try{
			try{
				nameStore = RecordStore.openRecordStore(nameSettingsStore, true);
		
				// If the store has records, we can fetch it
				if(nameStore.getNumRecords()>0){
					nameBytes = nameStore.getRecord(1);
					DataInputStream dis=new DataInputStream(new ByteArrayInputStream(nameBytes));
					dis.readBoolean();
					MainCanvas.selectedModel=dis.readUTF();
				}
				// closing the retrieved store
				nameStore.closeRecordStore();
			}
			catch(RecordStoreException rse){
				MainCanvas.errorMessage="Error in storing data";
				MainCanvas.screenState=18;
				System.out.println("ERROR" + rse);
			}
		}
    	catch(IOException ioe){
    		MainCanvas.errorMessage="Error in reading data";
    		MainCanvas.screenState=18;
			System.out.println("ERROR1"+ ioe);
		}
	}
	//store the player name
	public void savePlayerName(String name)
	{
		String playerName=name;
    	try{
			// opening the store
			try{
				// Opened with create false, so the store must already exist, for example from
				// loadPlayerName.
				nameStore = RecordStore.openRecordStore(nameSettingsStore, false);
			
				ByteArrayOutputStream baos=new ByteArrayOutputStream();
				DataOutputStream dos=new DataOutputStream(baos);
				try{
					// pack the flag and the name in a byte array
					dos.writeBoolean(true);
					// A name whose encoding exceeds 65535 bytes throws here and ends in the "Error
					// in reading data" branch.
					dos.writeUTF(playerName);
					nameBytes=baos.toByteArray();
					 
					// If first time access then add record else recreate the store
					if(0 == nameStore.getNumRecords())
					{
						// There are no existing recordIds in the store. Adding the first record
						imageRecordId= nameStore.addRecord(nameBytes, 0, nameBytes.length);
					}
					else
					{
						// closing and deleting existing records
						nameStore.closeRecordStore();
						RecordStore.deleteRecordStore(nameSettingsStore);
			
						// opening a empty store
						nameStore = RecordStore.openRecordStore(nameSettingsStore, true);
						imageRecordId =nameStore.addRecord(nameBytes, 0, nameBytes.length);				
					}
					// The read-back values are discarded and only check that the record parses.
					nameBytes=nameStore.getRecord(imageRecordId);
					// reading back the stored name
					DataInputStream dis=new DataInputStream(new ByteArrayInputStream(nameBytes));
					dis.readBoolean();
					dis.readUTF();
			
					nameStore.closeRecordStore();
				}
				catch(IOException ioe){
					try{ nameStore.closeRecordStore(); }catch(Exception ce){}
					MainCanvas.errorMessage="Error in reading data";
					MainCanvas.screenState=18;
				}
			}
			catch(RecordStoreNotFoundException resne){
				MainCanvas.errorMessage="Data not found";
				MainCanvas.screenState=18;
			}
		}
		catch (RecordStoreException rme){
			try{ nameStore.closeRecordStore(); }catch(Exception ce){}
			MainCanvas.errorMessage="Unable to store data";
			MainCanvas.screenState=18;
		}
	}
	
    public void deleteImageStores()
    { 
    	// Deletes the image record stores; failures are ignored
    	for(int i=0;i<6;i++)
    	{
    		// Each deletion has its own try, so a missing store does not stop the remaining
    		// deletions.
    		try{
    			RecordStore.deleteRecordStore(imageStoreNames[i]);	
	    	}catch(Exception e){
			}
    	}
		
    }
    
	//Loads the stored setting
	public void loadMusicSetting()
    {
    	// Same layout as the download settings, boolean then int. musicOn defaults to 1 when
    	// nothing is stored. Errors are only printed, and screenState is left as it was.
    	try{
			try{
				store = RecordStore.openRecordStore(tttSettingsStore, true);
		
				// If the store has records, we can fetch it
				if(store.getNumRecords()>0){
					recordBytes = store.getRecord(recordId);
					DataInputStream dis=new DataInputStream(new ByteArrayInputStream(recordBytes));
					dis.readBoolean();
					MainCanvas.musicOn=dis.readInt();
				}
				else
				{
					MainCanvas.musicOn=1;
				}
				// closing the retrieved store
				store.closeRecordStore();
			}
			catch(Exception rse){
				System.out.println("ERROR" + rse);
			}
		}
    	catch(Exception ioe){
			System.out.println("ERROR1"+ ioe);
		}
    }
	
	//Saves the setting
	public void saveMusicSetting(int musicOn)
    {
    	// Unlike the other saves, this opens with create true, so the first save works without a
    	// prior load. All errors here are ignored silently.
    	try{
			// opening the store
			try{
				store = RecordStore.openRecordStore(tttSettingsStore, true);
			
				ByteArrayOutputStream baos=new ByteArrayOutputStream();
				DataOutputStream dos=new DataOutputStream(baos);
				try{
					// pack the flag and the value in a byte array
					dos.writeBoolean(true);
					dos.writeInt(musicOn);
					recordBytes=baos.toByteArray();
					 
					// If first time access then add record else recreate the store
					if(0 == store.getNumRecords())
					{
						// There are no existing recordIds in the store. Adding the first record
						recordId = store.addRecord(recordBytes, 0, recordBytes.length);
					}
					else
					{
						// closing and deleting existing records
						store.closeRecordStore();
						RecordStore.deleteRecordStore(tttSettingsStore);
			
						// opening a empty store
						store = RecordStore.openRecordStore(tttSettingsStore, true);
						recordId =store.addRecord(recordBytes, 0, recordBytes.length);
					}
					recordBytes=store.getRecord(recordId);
					// reading back the stored value
					DataInputStream dis=new DataInputStream(new ByteArrayInputStream(recordBytes));
					dis.readBoolean();
					savedValue=dis.readInt();
			
					store.closeRecordStore();
				}
				catch(IOException ioe){
					try{ store.closeRecordStore(); }catch(Exception ce){}
				}
			}
			catch(RecordStoreNotFoundException resne){
			}
		}
		catch (RecordStoreException rme){
			try{ store.closeRecordStore(); }catch(Exception ce){}
		}
    }
	
	class Stub
	{
		public void noOp(){}
	}

}
