package pes.attachment.util;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import net.sf.jmimemagic.Magic;
import net.sf.jmimemagic.MagicMatch;

import org.springframework.web.multipart.MultipartFile;
import org.springframework.web.multipart.commons.CommonsMultipartFile;

/**
 * Utility class use to return List of AttachedFilesForm, read binary file
 * content from multipart file and save binary content of file to the file
 * system. Each file is stored in the upload location under a unique name
 * built with java.util.Date().getTime(), moved on by a millisecond where it
 * would repeat; the upload location folder is created if it does not exist.
 * 
 *
 */
public class AttachedFilesUtil {

	/**
	 * This counter is shared by all instances and guarded by the class lock in uniqueTimestamp.
	 */
	private static long lastTimestamp;

	/**
	 * Returns java.util.Date().getTime(), or one more than the last value
	 * returned, so that no two files get the same timestamp.
	 */
	private static synchronized long uniqueTimestamp() {
		// Three calls within one millisecond T give T, T+1 and T+2. If the clock steps back,
		// counting continues from the last value. Values are unique within one JVM only.
		lastTimestamp = Math.max(new Date().getTime(), lastTimestamp + 1);
		return lastTimestamp;
	}

	/**
	 * This method extract the basic information about the uploaded file such as
	 * originalFilename, fileType, fileSize, fileTimestampName which is the
	 * unique name of the file in the file system, fileLocation and fileTitle
	 * for the file, and add this basic information to the list.
	 * 
	 * @param filesForm
	 * @throws Exception
	 */
	public List<AttachedFilesForm> returnMetaDataList(AttachedFilesForm filesForm)
			throws Exception {
		
		String emptyFileTitle = "";
		// With titles given, file i takes title i, so fewer titles than files throws
		// ArrayIndexOutOfBoundsException.
		String[] fileTitleList = filesForm.getTitleList();
		
		List<AttachedFilesForm> metaData = new ArrayList<AttachedFilesForm>();
		// Each file gets its own title when titles are given
		if(fileTitleList!=null && fileTitleList.length>0){
		
			int i=0;
			String uploadLocation = filesForm.getUploadLocation();
			List<CommonsMultipartFile> attachedFileList = filesForm.getAttachedFile();
			Iterator<CommonsMultipartFile> it = attachedFileList.iterator();
			while (it.hasNext()) {
				MultipartFile mf = it.next();
				AttachedFilesForm atf = new AttachedFilesForm();
				atf.setFileName(mf.getOriginalFilename());
				// Detect the MIME type from the content, fall back to the declared content type
				try {
					MagicMatch magicMatch = Magic.getMagicMatch(mf.getBytes());
					atf.setFileType(magicMatch.getMimeType());
				}catch(Exception ex){
					atf.setFileType(mf.getContentType());
				}
				
				// Sizes are in KB and truncated, so a file under 1024 bytes records 0.
				atf.setFileSize(mf.getSize() / 1024);
				// Only the first and last dot-parts are kept. "report.final.pdf" becomes
				// "report_<ts>.pdf". A name without a dot gets no extension, and ".bashrc" becomes
				// "_<ts>.bashrc".
				String [] fileNameParts = mf.getOriginalFilename().split("\\.");
				String fileExtension = fileNameParts.length > 1 ? "." + fileNameParts[fileNameParts.length-1] : "";
				String fileTimestampName=fileNameParts[0]+"_"+uniqueTimestamp()+fileExtension;
				atf.setFileTimestampName(fileTimestampName);
				String filePath = uploadLocation + File.separator
					+ fileTimestampName;
				atf.setFileLocation(filePath);
				atf.setFileTitle(fileTitleList[i++]);
				metaData.add(atf);
			}
			return metaData;
		
		}
		else{
		
			String uploadLocation = filesForm.getUploadLocation();
			List<CommonsMultipartFile> attachedFileList = filesForm.getAttachedFile();
			Iterator<CommonsMultipartFile> it = attachedFileList.iterator();
			while (it.hasNext()) {
				MultipartFile mf = it.next();
				AttachedFilesForm atf = new AttachedFilesForm();
				atf.setFileName(mf.getOriginalFilename());
				
				// Detect the MIME type from the content, fall back to the declared content type
				try {
					MagicMatch magicMatch = Magic.getMagicMatch(mf.getBytes());
					atf.setFileType(magicMatch.getMimeType());
				}catch(Exception ex){
					atf.setFileType(mf.getContentType());
				}
				
				atf.setFileSize(mf.getSize() / 1024);
				String [] fileNameParts = mf.getOriginalFilename().split("\\.");
				String fileExtension = fileNameParts.length > 1 ? "." + fileNameParts[fileNameParts.length-1] : "";
				String fileTimestampName=fileNameParts[0]+"_"+uniqueTimestamp()+fileExtension;
				atf.setFileTimestampName(fileTimestampName);
				String filePath = uploadLocation + File.separator
					+ fileTimestampName;
				atf.setFileLocation(filePath);
				
					atf.setFileTitle(emptyFileTitle);
					
				metaData.add(atf);
			}
			return metaData;
		}		
	}

	/**
	 * This method save file in file system with name of file in timestamp
	 * value. Please note that attachedList and attachedFileList must have
	 * same size otherwise there may be some issue.
	 * 
	 * @param filesForm
	 * @param attachedList
	 * @param uploadLocation
	 * @throws Exception
	 */
	public String saveAttachment(AttachedFilesForm filesForm,List<AttachedFilesForm> attachedList,	String uploadLocation) throws Exception {
		
		// Files and attachedList are matched by index. attachedList needs at least as many
		// entries, in the same order.
		List<CommonsMultipartFile> attachedFileList = filesForm.getAttachedFile();
		Iterator<CommonsMultipartFile> it = attachedFileList.iterator();
		int x = 0;
		while (it.hasNext()) {
			MultipartFile mf = it.next();
			String filePath = uploadLocation + File.separator
					+ attachedList.get(x++).getFileTimestampName();
			File dir = new File(uploadLocation);
			if (!dir.exists()) {
				// mkdirs also creates missing parent folders.
				dir.mkdirs();
				try (FileOutputStream fos = new FileOutputStream(filePath)) {
					fos.write(mf.getBytes(), 0, (int) mf.getSize());
					fos.flush();
				} catch (Exception e) {
					e.printStackTrace();
					// Saving stops at the first failed write; files written before it stay on
					// disk.
					return "savingINFileSystemFails";
				}
			} else {
				try (FileOutputStream fos = new FileOutputStream(filePath)) {
					fos.write(mf.getBytes(), 0, (int) mf.getSize());
					fos.flush();
				} catch (Exception e) {
					e.printStackTrace();
					return "savingINFileSystemFails";
				}
			}
		}
		return "saveSuccessFully";
	}

	/**
	 * This method is responsible for removing the particular file which is
	 * mention in fileName[] list from the file system.<br> Please note that
	 * name of the removing file is unique name which created using
	 * java.util.Date().getTime().
	 * 
	 * @param fileName
	 * @param fileUploadLocation
	 * @throws Exception
	 */
	public String deleteAttachment(String[] fileName, String fileUploadLocation) throws Exception {
		
		String fileLocation;
		String message = null;
		// Every name is attempted, even after a failure.
		for (int i = 0; i < fileName.length; i++) {
			fileLocation = fileUploadLocation + File.separator + fileName[i];
			try {
				File file = new File(fileLocation);
				if (!file.exists()) {
					// The last missing or failed outcome decides the result. "deleteSuccessFully"
					// is kept only if every name was removed, and an empty array returns null.
					message = "fileNotExists";
				} else if (!file.delete()) {
					message = "deleteINFileSystemFails";
				} else if (message == null) {
					message = "deleteSuccessFully";
				}
			} catch (Exception e) {
				// An exception leaves the message as it was.
				e.printStackTrace();
			}
		}
		return message;
	}

	/**
	 * To make easy to understand the other related validation file,it is made
	 * necessary that the return attached file list must have information about
	 * the files which are uploading at a in the particular webpage instead of
	 * all files which are attached. This method will make sure that the
	 * returning List of multipart files has filename informataion of only those
	 * file which are going to be uploaded at a time at webpage not in the
	 * webpage.
	 * 
	 * @param list
	 * @return list
	 */
	public List<CommonsMultipartFile> getListOfFilesToBeUpload(
			List<CommonsMultipartFile> list) throws Exception {
		// Never null; empty when the input is null or empty.
		List<CommonsMultipartFile> listOfFilesToBeUpload = new ArrayList<CommonsMultipartFile>();
		if (list != null && list.size() > 0) {
			Iterator<CommonsMultipartFile> iterator = list.iterator();
			while (iterator.hasNext()) {
				CommonsMultipartFile commonsMultipartFile = iterator.next();
				// Only an exactly empty name is dropped; a name made of spaces is kept.
				if (!"".equals(commonsMultipartFile.getOriginalFilename())) {
					listOfFilesToBeUpload.add(commonsMultipartFile);
				}
			}
			return listOfFilesToBeUpload;
		} else {
			return listOfFilesToBeUpload;
		}
	}

	/**
	 * Simply, this method return the number of deleted file.<br> We need this
	 * value since there is a validation is going on the number of total
	 * attached file. This method will return 0 if deletedFileList is null or
	 * empty but it will return length of list otherwise.
	 * 
	 * @param deletedFileList
	 * @return int
	 */
	public int calculateNumberOfFileTobeDeleted(String[] deletedFileList) throws Exception {
		int deletedFileListSize = 0;
		if (deletedFileList != null && deletedFileList.length > 0) {
			deletedFileListSize = deletedFileList.length;
		}
		return deletedFileListSize;
	}

	/**
	 * This method calculates the total file size of all uploading file which is
	 * in the webpage.<br> This method is useful while calculating the total
	 * file size value which is going be upload at a time. Return total upload
	 * file size
	 * 
	 * @param filesForm
	 * @return long
	 */
	public long calculateTotalFileSizeToBeUploaded(AttachedFilesForm filesForm) throws Exception {
		long totalFileSizeToBeUploaded = 0;
		List<CommonsMultipartFile> attachedFileList = filesForm.getAttachedFile();
		Iterator<CommonsMultipartFile> it = attachedFileList.iterator();
		while (it.hasNext()) {
			MultipartFile mf = it.next();
			long fileSize = mf.getSize();
			totalFileSizeToBeUploaded = totalFileSizeToBeUploaded + fileSize;
		}
		// Truncation happens once, on the total: two 600-byte files give 1200 / 1024 = 1 KB,
		// although each records 0 KB in its metadata.
		return totalFileSizeToBeUploaded / 1024;
	}

	/**
	 * This method will calculate the file size of the file which is going be
	 * deleted So we can subtract this size with total attached file size.
	 * 
	 * @param deletedFileList
	 * @return long
	 */
	public long calculateFileSizeTobeDeleted(String[] deletedFileList)
			throws Exception {
		long deletedFileSize = 0;
		if (deletedFileList != null && deletedFileList.length > 0) {
			for (int i = 0; i < deletedFileList.length; i++) {
				// Entries are sizes in KB. A non-numeric entry throws NumberFormatException to the
				// caller.
				long delfilesize = Long.parseLong(deletedFileList[i]);
				deletedFileSize = deletedFileSize + delfilesize;
			}
			return deletedFileSize;
		} else {
			return deletedFileSize;
		}

	}

}
