/*
 * Runs the attachment handler from the command line. With -delete, it hands the stored names to
 * the delete step and prints the key it answers. Otherwise it wraps each named file as an uploaded
 * multipart file and fills the bean with fixed type, size and count limits. It then validates, and
 * only on success prints each file's metadata and saves the files. Last, it frees the wrapped
 * items' storage.
 */
package pes.attachment.example;

import java.io.File;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.fileupload.disk.DiskFileItem;
import org.springframework.web.multipart.commons.CommonsMultipartFile;

import pes.attachment.util.AddAttachmentBean;
import pes.attachment.util.AddAttachmentHandler;
import pes.attachment.util.AttachedFilesForm;

/**
 * Plays the part of a Spring MVC controller which receives a multipart form:
 * validates, describes and saves the files given on the command line, or
 * deletes stored files by their timestamped names.
 * 
 * <pre>
 * UPLOAD_FOLDER FILE...
 * -delete UPLOAD_FOLDER STORED_NAME...
 * </pre>
 */
public class AttachmentExample {

	public static void main(String[] args) throws Exception {
		AddAttachmentHandler handler = new AddAttachmentHandler();
		AddAttachmentBean addAttachmentBean = new AddAttachmentBean();
		// The folder must follow -delete; with no names after it, copyOfRange yields an empty
		// array and the handler's answer is printed as is.
		if (args.length >= 2 && "-delete".equals(args[0])) {
			addAttachmentBean.setUploadLocation(args[1]);
			addAttachmentBean.setDeletedFileName(Arrays.copyOfRange(args, 2, args.length));
			System.out.println(handler.deleteMetaDataINFileSystem(addAttachmentBean));
			return;
		}
		// Also reached for -delete given alone, since that is a single argument; exit code 2 marks
		// bad usage.
		if (args.length < 2) {
			System.err.println("usage: UPLOAD_FOLDER FILE... | -delete UPLOAD_FOLDER STORED_NAME...");
			System.exit(2);
		}

		// Wrap each file the way a multipart resolver hands an uploaded file over
		List<CommonsMultipartFile> files = new ArrayList<CommonsMultipartFile>();
		// Starts at 1 because args[0] is the upload folder.
		for (int i = 1; i < args.length; i++) {
			File file = new File(args[i]);
			// Content above 10240 bytes spills to a disk file, which a null repository places in
			// the system temp directory; the declared type is fixed, so it says nothing of the
			// real type.
			DiskFileItem item = new DiskFileItem("file", "application/octet-stream", false, file.getName(), 10240, null);
			// Closing the stream completes the item's content before it is wrapped and read.
			try (OutputStream out = item.getOutputStream()) {
				Files.copy(file.toPath(), out);
			}
			files.add(new CommonsMultipartFile(item));
		}
		addAttachmentBean.setCurrentlyUploadFileList(files);
		addAttachmentBean.setUploadLocation(args[0]);
		addAttachmentBean.setMimeTypeList(Arrays.asList("application/pdf", "image/png", "image/jpeg"));
		addAttachmentBean.setAllowedIndividualFileSize(1);
		addAttachmentBean.setAllowedTotalFileSize(5);
		addAttachmentBean.setAllowedTotalNoOfAttachment(5);

		String validation = handler.validateAttachment(addAttachmentBean);
		System.out.println(validation);
		// Metadata and saving run only on this exact key; any other answer is an error key already
		// printed above.
		if ("validationSuccessFullyDone".equals(validation)) {
			List<AttachedFilesForm> metaData = handler.getMetaDataListOfFiles(addAttachmentBean);
			for (AttachedFilesForm form : metaData) {
				System.out.println(form.getFileName() + "\t" + form.getFileType() + "\t" + form.getFileSize()
						+ " KB\t" + form.getFileTimestampName() + "\t" + form.getFileLocation());
			}
			System.out.println(handler.saveMetaDataINFileSystem(metaData, addAttachmentBean));
		}
		// Frees each item's storage, including any spilled temp file.
		for (CommonsMultipartFile file : files) {
			file.getFileItem().delete();
		}
	}
}
