package pes.attachment.util;

import java.util.List;

import org.springframework.web.multipart.commons.CommonsMultipartFile;

/**
 * This is java bean used to pass data in series rather than passing 
 * all parameters one by one in the attachment file functionality.
 *
 */
public class AddAttachmentBean {
	
	/** All the filenames in the multipart form. */
	private List<CommonsMultipartFile> currentlyUploadFileList;

	/** All the uploaded file title in the multipart form. */
	private String[] fileTitle;
	
	/**
	 * The directory location where files will be stored in file system.
	 */
	private String uploadLocation;
	
	/**
	 * The maximum individual file size which can be uploaded
	 */
	private long allowedIndividualFileSize;
	
	/**
	 * The maximum total file size which can be uploaded
	 */
	private long allowedTotalFileSize;
	
	/**
	 * The maximum number of file which can be uploaded
	 */
	private int allowedTotalNoOfAttachment;
	
	/**
	 * List of file size which are going to be deleted
	 */
	private String[] deletedFileList;
	
	/**
	 * The number of already attached files before starting this attachment file functionality.
	 */
	private int noOFAlreadyAttachedFiles;
	
	/**
	 * Total size of all files which are already attached.
	 */
	private long totalSizeOFAlreadyAttachedFiles;
	
	/**
	 * The mime type list which is allowed to be uploaded.
	 */
	private List<String> mimeTypeList;
	
	/**
	 * Id of file which is going to be deleted from file system.
	 */
	private String[] deletedFileID;
	
	/**
	 * Name of file which is going to be deleted from file system.
	 * Please note that name of file is stored with date time stamp.
	 */
	private String[] deletedFileName;
	
	/**
	 * Some functionality requires mandatory attachment file upload.<br> 
	 * 0 means there is no mandatory
	 */
	private int noOFMandatoryFile;
	
	/**
	 * @return the currentlyUploadFileList
	 */
	public List<CommonsMultipartFile> getCurrentlyUploadFileList() {
		return currentlyUploadFileList;
	}

	/**
	 * @param currentlyUploadFileList
	 *            the currentlyUploadFileList to set
	 */
	public void setCurrentlyUploadFileList(
			List<CommonsMultipartFile> currentlyUploadFileList) {
		// Entries whose original filename is exactly empty are dropped before any check, so a form
		// with only empty file inputs counts as uploading nothing.
		this.currentlyUploadFileList = currentlyUploadFileList;
	}

	/**
	 * @return the uploadLocation
	 */
	public String getUploadLocation() {
		return uploadLocation;
	}

	/**
	 * @param uploadLocation
	 *            the uploadLocation to set
	 */
	public void setUploadLocation(String uploadLocation) {
		// Saves and deletes both use this folder. Stored paths are this value, File.separator and
		// the timestamped name. The folder is created on save if it is missing.
		this.uploadLocation = uploadLocation;
	}

	/**
	 * @return the fileTitle
	 */
	public String[] getFileTitle() {
		return fileTitle;
	}

	/**
	 * @param fileTitle
	 *            the fileTitle to set
	 */
	public void setFileTitle(String[] fileTitle) {
		// Titles are matched to files by position, after blank-named inputs are dropped. When this
		// array is non-empty, it needs at least one entry per remaining file.
		this.fileTitle = fileTitle;
	}

	/**
	 * @return the allowedIndividualFileSize
	 */
	public long getAllowedIndividualFileSize() {
		return allowedIndividualFileSize;
	}

	/**
	 * @param allowedIndividualFileSize
	 *            the allowedIndividualFileSize to set
	 */
	public void setAllowedIndividualFileSize(long allowedIndividualFileSize) {
		// This value is in megabytes. Per-file sizes in KB are compared against it times 1024, so
		// 2 allows files up to 2048 KB. Zero skips the check.
		this.allowedIndividualFileSize = allowedIndividualFileSize;
	}

	/**
	 * @return the allowedTotalFileSize
	 */
	public long getAllowedTotalFileSize() {
		return allowedTotalFileSize;
	}

	/**
	 * @param allowedTotalFileSize
	 *            the allowedTotalFileSize to set
	 */
	public void setAllowedTotalFileSize(long allowedTotalFileSize) {
		// This value is in megabytes and is compared against already attached minus deleted plus
		// new, all in KB. Zero skips the check.
		this.allowedTotalFileSize = allowedTotalFileSize;
	}

	/**
	 * @return the allowedTotalNoOfAttachment
	 */
	public int getAllowedTotalNoOfAttachment() {
		return allowedTotalNoOfAttachment;
	}

	/**
	 * @param allowedTotalNoOfAttachment
	 *            the allowedTotalNoOfAttachment to set
	 */
	public void setAllowedTotalNoOfAttachment(int allowedTotalNoOfAttachment) {
		// Zero skips the count check. Otherwise already attached minus deleted plus new may not
		// exceed this value.
		this.allowedTotalNoOfAttachment = allowedTotalNoOfAttachment;
	}

	/**
	 * @return the deletedFileList
	 */
	public String[] getDeletedFileList() {
		return deletedFileList;
	}

	/**
	 * @param deletedFileList
	 *            the deletedFileList to set
	 */
	public void setDeletedFileList(String[] deletedFileList) {
		// Each entry is parsed as a long size in KB and summed. The array length also counts as
		// the number of deleted files. A non-numeric entry makes validation throw
		// NumberFormatException.
		this.deletedFileList = deletedFileList;
	}

	/**
	 * @return the noOFAlreadyAttachedFiles
	 */
	public int getNoOFAlreadyAttachedFiles() {
		return noOFAlreadyAttachedFiles;
	}

	/**
	 * @param noOFAlreadyAttachedFiles
	 *            the noOFAlreadyAttachedFiles to set
	 */
	public void setNoOFAlreadyAttachedFiles(int noOFAlreadyAttachedFiles) {
		this.noOFAlreadyAttachedFiles = noOFAlreadyAttachedFiles;
	}

	/**
	 * @return the totalSizeOFAlreadyAttachedFiles
	 */
	public long getTotalSizeOFAlreadyAttachedFiles() {
		return totalSizeOFAlreadyAttachedFiles;
	}

	/**
	 * @param totalSizeOFAlreadyAttachedFiles
	 *            the totalSizeOFAlreadyAttachedFiles to set
	 */
	public void setTotalSizeOFAlreadyAttachedFiles(
			long totalSizeOFAlreadyAttachedFiles) {
		// This must be in KB to line up with the other sizes in the total-size check.
		this.totalSizeOFAlreadyAttachedFiles = totalSizeOFAlreadyAttachedFiles;
	}

	/**
	 * @return the mimeTypeList
	 */
	public List<String> getMimeTypeList() {
		return mimeTypeList;
	}

	/**
	 * @param mimeTypeList
	 *            the mimeTypeList to set
	 */
	public void setMimeTypeList(List<String> mimeTypeList) {
		// Null or empty turns off the content-type check. Matching ignores case.
		this.mimeTypeList = mimeTypeList;
	}

	/**
	 * @return the deletedFileID
	 */
	public String[] getDeletedFileID() {
		return deletedFileID;
	}

	/**
	 * @param deletedFileID
	 *            the deletedFileID to set
	 */
	public void setDeletedFileID(String[] deletedFileID) {
		this.deletedFileID = deletedFileID;
	}

	/**
	 * @return the deletedFileName
	 */
	public String[] getDeletedFileName() {
		return deletedFileName;
	}

	/**
	 * @param deletedFileName
	 *            the deletedFileName to set
	 */
	public void setDeletedFileName(String[] deletedFileName) {
		this.deletedFileName = deletedFileName;
	}

	/**
	 * @return the noOFMandatoryFile
	 */
	public int getNoOFMandatoryFile() {
		return noOFMandatoryFile;
	}

	/**
	 * @param noOFMandatoryFile the noOFMandatoryFile to set
	 */
	public void setNoOFMandatoryFile(int noOFMandatoryFile) {
		// Zero skips the check. Otherwise already attached minus deleted plus new must reach at
		// least this value.
		this.noOFMandatoryFile = noOFMandatoryFile;
	}
}
