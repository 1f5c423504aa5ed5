package pes.attachment.util;

import java.util.List;

import org.springframework.web.multipart.commons.CommonsMultipartFile;

/**
 * This class is responsible for the validating the attached file list on
 * different criteria depends on different type of required validation. It also
 * save and delete the file in File system.
 * 
 *
 */
public class AddAttachmentHandler {

	/**
	 * This method will validate the attached file list present in the multipart
	 * form depends on different type of validation asked by applications.
	 * 
	 * @param addAttachmentBean
	 * @throws Exception
	 */
	public String validateAttachment(AddAttachmentBean addAttachmentBean)
			throws Exception {
		// Initialize all variables from the bean object
		List<CommonsMultipartFile> currentlyUploadFileList = addAttachmentBean
				.getCurrentlyUploadFileList();
		String uploadLocation = addAttachmentBean.getUploadLocation();
		String[] fileTitleList = addAttachmentBean.getFileTitle();
		String[] deletedFileList = addAttachmentBean.getDeletedFileList();
		long allowedIndividualFileSize = addAttachmentBean
				.getAllowedIndividualFileSize();
		long allowedTotalFileSize = addAttachmentBean.getAllowedTotalFileSize();
		long totalSizeOFAlreadyAttachedFiles = addAttachmentBean
				.getTotalSizeOFAlreadyAttachedFiles();
		int noOFAlreadyAttachedFiles = addAttachmentBean
				.getNoOFAlreadyAttachedFiles();
		int allowedTotalNoOfAttachment = addAttachmentBean
				.getAllowedTotalNoOfAttachment();
		List<String> mimeTypeList = addAttachmentBean.getMimeTypeList();
		int noOFMandatoryFile = addAttachmentBean.getNoOFMandatoryFile();

		// Initialize necessary util classes

		AttachedFilesUtil filesUtil = new AttachedFilesUtil();
		// Blank-named inputs are removed here, so every later count and size covers only real
		// uploads. The result is never null.
		List<CommonsMultipartFile> listOfFilesToBeUpload = filesUtil
				.getListOfFilesToBeUpload(currentlyUploadFileList);
		AddAttachmentValidator addAttachmentValidator = new AddAttachmentValidator();

		// Validation#1 is for the file extension
		boolean fileExtension = addAttachmentValidator
				.validateFileExtension(listOfFilesToBeUpload);
		// The extension check needs no file content, so it runs before the content check. Both
		// checks report the same message key.
		if (!fileExtension) {
			return "errorMessage.addAttachment.allowedFileMimeType";
		}

		// Validation#2 is for the file mime type.
		boolean fileMimeType = addAttachmentValidator.validateFileMimeType(
				listOfFilesToBeUpload, mimeTypeList);
		// This check reads each file's bytes and fails on any file whose type cannot be detected.
		if (!fileMimeType) {
			return "errorMessage.addAttachment.allowedFileMimeType";
		}

		AttachedFilesForm attachedFilesForm = new AttachedFilesForm();
		List<AttachedFilesForm> metaInfoOfToBeAttachedFileList = null;

		// These stay 0 and the metadata stays null when nothing is uploaded. The count and size
		// checks then still run on already attached minus deleted, and the per-file size check
		// passes on null.
		long newUploadedFileSize = 0;
		int newUploadedFileListSize = 0;
		if (listOfFilesToBeUpload != null
				&& listOfFilesToBeUpload.size() != 0) {
			newUploadedFileListSize = listOfFilesToBeUpload.size();
			attachedFilesForm.setAttachedFile(listOfFilesToBeUpload);
			attachedFilesForm.setTitleList(fileTitleList);
			attachedFilesForm.setUploadLocation(uploadLocation);
			// The result is in KB, taken after summing bytes: 1536 + 1024 bytes gives 2560 / 1024
			// = 2.
			newUploadedFileSize = filesUtil
					.calculateTotalFileSizeToBeUploaded(attachedFilesForm);
			metaInfoOfToBeAttachedFileList = filesUtil
					.returnMetaDataList(attachedFilesForm);
		}

		// The deleted count is the array length and the deleted size is the sum of its entries. A
		// non-numeric entry throws here, before any limit is checked.
		int deletedFileListSize = filesUtil
				.calculateNumberOfFileTobeDeleted(deletedFileList);
		long deletedFileSize = filesUtil
				.calculateFileSizeTobeDeleted(deletedFileList);

		// ********set user defined validation started here*******

		// Validation#3 is for the individual attached file size
		if (allowedIndividualFileSize != 0) {
			// The checks run in a fixed order and the first failure decides the returned key. A
			// limit of 0 skips its check.
			boolean individualFileSize = addAttachmentValidator
					.validateIndividualFileSize(metaInfoOfToBeAttachedFileList,
							allowedIndividualFileSize);
			if (!individualFileSize) {
				return "errorMessage.addAttachment.allowedIndividualFileSize";
			}
		}

		// Validation#4 is for the total attached file size
		if (allowedTotalFileSize != 0) {
			boolean totalFileSize = addAttachmentValidator
					.validateTotalFileSize(newUploadedFileSize,
							deletedFileSize, totalSizeOFAlreadyAttachedFiles,
							allowedTotalFileSize);
			if (!totalFileSize) {
				return "errorMessage.addAttachment.allowedTotalFileSize";
			}
		}

		// Validation#5 for the number of mandatory attachments
		if (noOFMandatoryFile != 0) {
			boolean noOFMandatoryAttachments = addAttachmentValidator
					.validateNoOFMandatoryAttachments(noOFMandatoryFile,
							deletedFileListSize, noOFAlreadyAttachedFiles,
							newUploadedFileListSize);
			if (!noOFMandatoryAttachments) {
				return "errorMessage.addAttachment.allowedNoOFMandatoryFiles";
			}
		}

		// Validation#6 is for the total number of attached files
		if (allowedTotalNoOfAttachment != 0) {
			boolean totalNoOFAttachedFile = addAttachmentValidator
					.validateTotalNoAttachedFile(newUploadedFileListSize,
							deletedFileListSize, noOFAlreadyAttachedFiles,
							allowedTotalNoOfAttachment);
			if (!totalNoOFAttachedFile) {
				return "errorMessage.addAttachment.allowedTotalNoOFAttachment";
			}
		}

		// ********set user defined validation ended here*******

		return "validationSuccessFullyDone";
	}

	/**
	 * This method extract the basic information about the uploaded file such as
	 * originalFilename, fileType, fileSize, fileTimestampName which is the
	 * unique name of the file in the file system, fileLocation and fileTitle
	 * for the file.
	 * 
	 * @param addAttachmentBean
	 * @throws Exception
	 */
	@SuppressWarnings("unchecked")
	public List<AttachedFilesForm> getMetaDataListOfFiles(
			AddAttachmentBean addAttachmentBean) throws Exception {

		// This builds a fresh metadata list, taking new timestamps, independent of any list built
		// during validation.
		List<CommonsMultipartFile> currentlyUploadFileList = addAttachmentBean
				.getCurrentlyUploadFileList();
		String uploadLocation = addAttachmentBean.getUploadLocation();
		String[] fileTitleList = addAttachmentBean.getFileTitle();

		// Initialize necessary util classes
		AttachedFilesUtil filesUtil = new AttachedFilesUtil();

		List<CommonsMultipartFile> listOfFilesToBeUpload = filesUtil
				.getListOfFilesToBeUpload(currentlyUploadFileList);
		List<AttachedFilesForm> metaInfoOfToBeAttachedFileList = null;
		AttachedFilesForm attachedFilesForm = new AttachedFilesForm();
		if (listOfFilesToBeUpload != null && listOfFilesToBeUpload.size() != 0) {
			attachedFilesForm.setAttachedFile(listOfFilesToBeUpload);
			attachedFilesForm.setTitleList(fileTitleList);
			attachedFilesForm.setUploadLocation(uploadLocation);
			metaInfoOfToBeAttachedFileList = filesUtil
					.returnMetaDataList(attachedFilesForm);
		}
		// Null when every input had a blank name; saving then returns "savingINFileSystemFails".
		return metaInfoOfToBeAttachedFileList;
	}

	/**
	 * This method will save physical files in the file system. It creates the
	 * upload location folder if it does not exist, then saves all files in
	 * that location under their timestamped names.
	 * 
	 * @param metaInfoOfToBeAttachedFileList
	 * @param addAttachmentBean
	 * @throws Exception
	 */
	@SuppressWarnings("unchecked")
	public String saveMetaDataINFileSystem(
			List<AttachedFilesForm> metaInfoOfToBeAttachedFileList,
			AddAttachmentBean addAttachmentBean) throws Exception {
		
		List<CommonsMultipartFile> currentlyUploadFileList = addAttachmentBean
				.getCurrentlyUploadFileList();
		// Initialize necessary util classes
		AttachedFilesUtil filesUtil = new AttachedFilesUtil();
		List<CommonsMultipartFile> listOfFilesToBeUpload = filesUtil
				.getListOfFilesToBeUpload(currentlyUploadFileList);
		AttachedFilesForm attachedFilesForm = new AttachedFilesForm();
		// Files come from the bean again and are paired with the metadata by position. The
		// metadata must come from the same bean so that count and order match.
		if (listOfFilesToBeUpload != null && listOfFilesToBeUpload.size() != 0) {
			attachedFilesForm.setAttachedFile(listOfFilesToBeUpload);
		}

		if (metaInfoOfToBeAttachedFileList != null
				&& metaInfoOfToBeAttachedFileList.size() != 0) {
			String uploadLocation = addAttachmentBean.getUploadLocation();
			AttachedFilesUtil attachedFilesUtil = new AttachedFilesUtil();
			String saveAttachment = attachedFilesUtil.saveAttachment(
					attachedFilesForm, metaInfoOfToBeAttachedFileList,
					uploadLocation);
			return saveAttachment;
		} else {
			// This key is also what saveAttachment returns when a write fails.
			return "savingINFileSystemFails";
		}

	}

	/**
	 * This method is responsible for removing the particular file which is
	 * mention in fileName[] list from the file system.<br>
	 * 
	 * Please note that name of the removing file is unique name which created
	 * using java.util.Date().getTime().
	 * 
	 * @param addAttachmentBean
	 * @throws Exception
	 */
	public String deleteMetaDataINFileSystem(AddAttachmentBean addAttachmentBean)
			throws Exception {

		String uploadLocation = addAttachmentBean.getUploadLocation();
		String[] fileName = addAttachmentBean.getDeletedFileName();

		// With no names, nothing on disk is touched.
		if (fileName != null && fileName.length > 0) {
			AttachedFilesUtil attachedFilesUtil = new AttachedFilesUtil();
			String deleteSuc = attachedFilesUtil.deleteAttachment(fileName,
					uploadLocation);
			return deleteSuc;
		} else {
			return "deleteINFileSystemFails";
		}
	}
}
