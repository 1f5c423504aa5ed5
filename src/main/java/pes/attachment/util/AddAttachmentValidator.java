package pes.attachment.util;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.sf.jmimemagic.Magic;
import net.sf.jmimemagic.MagicMatch;

import org.springframework.web.multipart.commons.CommonsMultipartFile;

/**
 * Stateless checks that each return true when their condition holds. File sizes are in KB and size
 * limits in MB.
 */
public class AddAttachmentValidator {

	/**
	 * This method validate the multipart files which are just uploaded by the
	 * user with each allowed mime types. It will return false if anyone mime
	 * type is not present in the allowedMimeType list.
	 * 
	 * @param listOfFilesToBeUpload
	 * @param mimeTypeList
	 * @throws Exception
	 */
	@SuppressWarnings("unchecked")
	public boolean validateFileMimeType(
			List<CommonsMultipartFile> listOfFilesToBeUpload,
			List<String> mimeTypeList) throws Exception {
		List<String> allowedMimeTypeByApplication = mimeTypeList;
		if (allowedMimeTypeByApplication == null
				|| allowedMimeTypeByApplication.size() == 0) {
			// With no allowed list, any content passes, even content whose type cannot be
			// detected.
			return true;
		}
		// The list must be non-null; the handler passes the filtered list, which never is.
		Iterator<CommonsMultipartFile> irt = listOfFilesToBeUpload.iterator();
		while (irt.hasNext()) {
			CommonsMultipartFile commonsMultipartFile = irt.next();
			String mimeType = "";
			try {
				// The type comes from the file bytes, not the name or the declared content type.
				// Detection failure rejects the whole batch.
				MagicMatch magicMatch = Magic.getMagicMatch(commonsMultipartFile
						.getBytes());
				mimeType = magicMatch.getMimeType();
			} catch (Exception ex) {
				return false;
			}
			String fname = commonsMultipartFile.getOriginalFilename();
			if (!"".equals(fname)) {

				int checkCounter = 0;
				for (int i = 0; i < allowedMimeTypeByApplication.size(); i++) {
					String allowedMimeType = allowedMimeTypeByApplication
							.get(i);
					// This is an exact, case-insensitive match: "image/JPEG" matches "image/jpeg".
					if (mimeType.equalsIgnoreCase(allowedMimeType)) {
						checkCounter = 1;
					}
				}
				if (checkCounter == 0) {
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * This method will check whether any file size is not greater than allowed
	 * individual file size. It this particular file size is greater than
	 * expected then it wil return false otherwise true;
	 * 
	 * @param listOfFilesToBeUpload
	 * @param allowedIndividualFileSize
	 * @throws Exception
	 */
	@SuppressWarnings("unchecked")
	public boolean validateIndividualFileSize(
			List<AttachedFilesForm> listOfFilesToBeUpload,
			long allowedIndividualFileSize) throws Exception {

		// Sizes arrive in KB, so the limit acts in MB: 5 gives 5120 KB.
		long allowedIndividualFileSizeInKB = allowedIndividualFileSize * 1024;

		if (listOfFilesToBeUpload == null || listOfFilesToBeUpload.size() == 0) {
			return true;
		}

		Iterator<AttachedFilesForm> itr = listOfFilesToBeUpload.iterator();
		while (itr.hasNext()) {
			AttachedFilesForm attachedFilesForm = itr.next();
			long individualFileSize = attachedFilesForm.getFileSize();
			// Equal passes, and KB values are truncated, so a file of 5 MB plus 1023 bytes still
			// passes a limit of 5.
			if (individualFileSize > allowedIndividualFileSizeInKB) {
				return false;
			}
		}
		return true;
	}

	/**
	 * This method checks whether the total size of all files (already attached
	 * - deleted + newly uploaded) is within the allowed total file size. If so,
	 * return true otherwise false.
	 * 
	 * @param newUploadedFileSize
	 * @param deletedFileSize
	 * @param totalSizeOFAlreadyAttachedFiles
	 * @param allowedTotalFileSize
	 * @throws Exception
	 */
	public boolean validateTotalFileSize(long newUploadedFileSize,
			long deletedFileSize, long totalSizeOFAlreadyAttachedFiles,
			long allowedTotalFileSize) throws Exception {

		// Example: 3000 attached, minus 500 deleted, plus 1200 new gives 3700 KB, which passes a
		// limit of 4 (4096 KB).
		long totalFileSizeForUpload = totalSizeOFAlreadyAttachedFiles
				- deletedFileSize + newUploadedFileSize;
		long allowedTotalFileSizeInKB = allowedTotalFileSize * 1024;
		if (totalFileSizeForUpload <= allowedTotalFileSizeInKB) {
			return true;
		}
		return false;
	}

	/**
	 * 1)Checking whether the final number of files in drop down list of all
	 * files(Already Attached + Newly Uploaded Files)<bR>-<br>(The number of
	 * deleted file(user has deleted the already attached file but not saved yet
	 * in the system))<bR>is greater than Total number of allowed number of
	 * attachment. If so, return false otherwise true
	 * 
	 * @param newUploadedFileListSize
	 * @param deletedFileListSize
	 * @param noOFAlreadyAttachedFiles
	 * @param allowedTotalNoOfAttachment
	 * @throws Exception
	 */
	public boolean validateTotalNoAttachedFile(int newUploadedFileListSize,
			int deletedFileListSize, int noOFAlreadyAttachedFiles,
			int allowedTotalNoOfAttachment) throws Exception {

		int totalNoAttachedListSize = noOFAlreadyAttachedFiles
				- deletedFileListSize + newUploadedFileListSize;
		// Example: 4 attached, 1 deleted and 2 new gives 5, which fails only when the limit is
		// below 5.
		if (totalNoAttachedListSize > allowedTotalNoOfAttachment) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * This method validates whether the number of mandatory attachment
	 * requirement is satisfied by application or not. If not, then return false
	 * otherwise true
	 * 
	 * @param noOFMandatoryFile
	 * @param deletedFileListSize
	 * @param noOFAlreadyAttachedFiles
	 * @param newUploadedFileListSize
	 * @throws Exception
	 */
	public boolean validateNoOFMandatoryAttachments(int noOFMandatoryFile,
			int deletedFileListSize, int noOFAlreadyAttachedFiles,
			int newUploadedFileListSize) throws Exception {

		int finalValue = (noOFAlreadyAttachedFiles - deletedFileListSize)
				+ newUploadedFileListSize;
		// Example: with 2 required, 1 attached, 1 deleted and 0 new gives 0, which fails.
		if (finalValue < noOFMandatoryFile) {
			return false;
		}
		return true;
	}

	/**
	 * This method validate the each file extension with the not allowed file
	 * extension. Initially it assumes that file extension should be valid so we
	 * initialize isValid as true. After checking if this particular file
	 * extension matches with any of the not allowed file extension then we set
	 * isValid to false and return it. Checking stops at the first file with a
	 * blank name.
	 * 
	 * @param listOfFilesToBeUpload
	 * @return boolean
	 */
	@SuppressWarnings("unchecked")
	public boolean validateFileExtension(
			List<CommonsMultipartFile> listOfFilesToBeUpload) {
		boolean isValid = true;
		// Only the text after the last dot is compared, so "a.exe.pdf" is checked as "pdf".
		List<String> notAllowedFileExt = new ArrayList<String>();
		notAllowedFileExt.add("exe");
		notAllowedFileExt.add("sh");
		notAllowedFileExt.add("com");
		notAllowedFileExt.add("bat");
		notAllowedFileExt.add("jsp");
		notAllowedFileExt.add("htm");
		notAllowedFileExt.add("html");
		notAllowedFileExt.add("txt");
		notAllowedFileExt.add("aspx");
		notAllowedFileExt.add("php");
		notAllowedFileExt.add("asp");
		notAllowedFileExt.add("dll");
		notAllowedFileExt.add("msi");
		notAllowedFileExt.add("bin");

		Iterator<CommonsMultipartFile> irt = listOfFilesToBeUpload.iterator();
		while (irt.hasNext()) {
			isValid = true;
			CommonsMultipartFile commonsMultipartFile = irt.next();
			String fileName = "";
			if (commonsMultipartFile.getOriginalFilename() != null) {
				fileName = commonsMultipartFile.getOriginalFilename();
			}
			// The handler passes a list with blank-named files already removed, so this break is
			// not reached from there.
			if (fileName.trim().length() <= 0) {
				break;
			}
			// With no dot, lastIndexOf gives -1 and the whole name is compared, so a file named
			// "exe" is rejected.
			int lastDotIndex = fileName.lastIndexOf(".");
			String fileExtension = fileName.substring(lastDotIndex + 1,
					fileName.length());
			for (int i = 0; i < notAllowedFileExt.size(); i++) {
				String notAllowedFileExtn = notAllowedFileExt.get(i);
				if (fileExtension.equalsIgnoreCase(notAllowedFileExtn)) {
					isValid = false;
					break;
				}
			}
			if (!isValid) {
				return isValid;
			}
		}
		return isValid;
	}

}
