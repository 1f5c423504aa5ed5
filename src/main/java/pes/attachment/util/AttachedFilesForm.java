package pes.attachment.util;

import java.util.List;

import org.springframework.web.multipart.commons.CommonsMultipartFile;

/**
 * This is java bean which holds either a whole upload (the multipart files,
 * their titles and the upload location) or the meta data of one uploaded file
 * in the attachment file functionality.
 *
 */
public class AttachedFilesForm {

	/**
	 * All the uploaded multipart files of one upload.
	 */
	private List<CommonsMultipartFile> attachedFile;

	/**
	 * The titles of the uploaded files, one for each file in order.
	 */
	private String[] titleList;

	/**
	 * The directory location where files will be stored in file system.
	 */
	private String uploadLocation;

	/**
	 * The original name of the uploaded file.
	 */
	private String fileName;

	/**
	 * The mime type of the file found from its content.
	 */
	private String fileType;

	/**
	 * The size of the file in KB.
	 */
	private long fileSize;

	/**
	 * The unique name of the file in the file system, built with
	 * java.util.Date().getTime().
	 */
	private String fileTimestampName;

	/**
	 * The full path of the file in the file system.
	 */
	private String fileLocation;

	/**
	 * The title of the file.
	 */
	private String fileTitle;

	/**
	 * @return the attachedFile
	 */
	public List<CommonsMultipartFile> getAttachedFile() {
		// The list is handed out as held, so changes through it show in this form.
		return attachedFile;
	}

	/**
	 * @param attachedFile
	 *            the attachedFile to set
	 */
	public void setAttachedFile(List<CommonsMultipartFile> attachedFile) {
		this.attachedFile = attachedFile;
	}

	/**
	 * @return the titleList
	 */
	public String[] getTitleList() {
		// The array is handed out as held. In the tests titles line up with the files kept in the
		// meta data, not with every upload slot.
		return titleList;
	}

	/**
	 * @param titleList
	 *            the titleList to set
	 */
	public void setTitleList(String[] titleList) {
		this.titleList = titleList;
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
		this.uploadLocation = uploadLocation;
	}

	/**
	 * @return the fileName
	 */
	public String getFileName() {
		return fileName;
	}

	/**
	 * @param fileName
	 *            the fileName to set
	 */
	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	/**
	 * @return the fileType
	 */
	public String getFileType() {
		return fileType;
	}

	/**
	 * @param fileType
	 *            the fileType to set
	 */
	public void setFileType(String fileType) {
		this.fileType = fileType;
	}

	/**
	 * @return the fileSize
	 */
	public long getFileSize() {
		// Whole KB. In the tests an upload of 3*1024 bytes reports 3.
		return fileSize;
	}

	/**
	 * @param fileSize
	 *            the fileSize to set
	 */
	public void setFileSize(long fileSize) {
		this.fileSize = fileSize;
	}

	/**
	 * @return the fileTimestampName
	 */
	public String getFileTimestampName() {
		// In the tests this is the base name, "_", digits, then the extension. "report.pdf"
		// becomes "report_<digits>.pdf" and "notes" becomes "notes_<digits>". Deleting looks
		// stored files up by this name.
		return fileTimestampName;
	}

	/**
	 * @param fileTimestampName
	 *            the fileTimestampName to set
	 */
	public void setFileTimestampName(String fileTimestampName) {
		this.fileTimestampName = fileTimestampName;
	}

	/**
	 * @return the fileLocation
	 */
	public String getFileLocation() {
		// In the tests this is the upload location, File.separator and the timestamp name.
		return fileLocation;
	}

	/**
	 * @param fileLocation
	 *            the fileLocation to set
	 */
	public void setFileLocation(String fileLocation) {
		this.fileLocation = fileLocation;
	}

	/**
	 * @return the fileTitle
	 */
	public String getFileTitle() {
		return fileTitle;
	}

	/**
	 * @param fileTitle
	 *            the fileTitle to set
	 */
	public void setFileTitle(String fileTitle) {
		this.fileTitle = fileTitle;
	}
}
