/*
 * Checks the attachment handler on uploads built inside a JUnit temporary folder. Each test wraps
 * byte fixtures as multipart files and fills a bean with fixed limits. It then compares the string
 * keys the handler answers, and the files it writes or removes. Validation, metadata, saving and
 * deletion are covered both for success and for the keys given when a rule breaks or there is
 * nothing to do.
 */
package pes.attachment.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.fileupload.disk.DiskFileItem;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.springframework.web.multipart.commons.CommonsMultipartFile;

public class AddAttachmentHandlerTest {

	/**
	 * A minimal PDF body, expected to be typed application/pdf even under a name with no
	 * extension.
	 */
	private static final byte[] PDF = "%PDF-1.4\n1 0 obj\n<< /Type /Catalog >>\nendobj\ntrailer\n<< /Root 1 0 R >>\n%%EOF\n"
			.getBytes(StandardCharsets.ISO_8859_1);

	/**
	 * Fixture the tests expect the handler to type as image/png.
	 */
	private static final byte[] PNG = { (byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n', 0, 0, 0, 13, 'I', 'H',
			'D', 'R', 0, 0, 0, 1, 0, 0, 0, 1, 8, 2, 0, 0, 0, (byte) 0x90, 0x77, 0x53, (byte) 0xde };

	/**
	 * Gives each test a fresh folder and removes it afterwards, so spilled items and saved files
	 * do not outlive the test.
	 */
	@Rule
	public TemporaryFolder temp = new TemporaryFolder();

	private final AddAttachmentHandler handler = new AddAttachmentHandler();

	/** Wraps bytes the way Spring's multipart resolver hands an uploaded file over. */
	private CommonsMultipartFile upload(String name, byte[] content) throws Exception {
		// The declared type is always octet-stream, so any type the handler reports must come from
		// elsewhere.
		DiskFileItem item = new DiskFileItem("file", "application/octet-stream", false, name, 10240,
				temp.getRoot());
		try (OutputStream out = item.getOutputStream()) {
			out.write(content);
		}
		return new CommonsMultipartFile(item);
	}

	/** A PDF padded to the given number of KB. */
	private static byte[] pdfOfKB(int kb) {
		// Yields exactly kb*1024 bytes; kb must leave room for PDF, since kb=0 gives length 0 and
		// the fill below then throws because its start passes its end.
		byte[] content = Arrays.copyOf(PDF, kb * 1024);
		// Spaces replace the zero padding, so pdfOfKB(3) is 3072 bytes, reported as 3 KB.
		Arrays.fill(content, PDF.length, content.length, (byte) ' ');
		return content;
	}

	/**
	 * Every test starts from these limits: PDF and PNG only, individual size 1, total size 5, at
	 * most 5 attachments; the uploads subfolder is not created here.
	 */
	private AddAttachmentBean bean(CommonsMultipartFile... files) throws Exception {
		AddAttachmentBean bean = new AddAttachmentBean();
		bean.setCurrentlyUploadFileList(new ArrayList<CommonsMultipartFile>(Arrays.asList(files)));
		bean.setUploadLocation(new File(temp.getRoot(), "uploads").getPath());
		bean.setMimeTypeList(Arrays.asList("application/pdf", "image/png"));
		bean.setAllowedIndividualFileSize(1);
		bean.setAllowedTotalFileSize(5);
		bean.setAllowedTotalNoOfAttachment(5);
		return bean;
	}

	@Test
	public void validateAttachmentAcceptsAllowedFiles() throws Exception {
		AddAttachmentBean bean = bean(upload("report.pdf", PDF), upload("photo.png", PNG));
		bean.setNoOFMandatoryFile(2);
		assertEquals("validationSuccessFullyDone", handler.validateAttachment(bean));
	}

	@Test
	public void validateAttachmentAnswersTheKeyOfTheBrokenRule() throws Exception {
		// A PDF body under an .EXE name is still expected to fail the type rule.
		assertEquals("errorMessage.addAttachment.allowedFileMimeType",
				handler.validateAttachment(bean(upload("setup.EXE", PDF))));

		AddAttachmentBean pdfOnly = bean(upload("photo.png", PNG));
		pdfOnly.setMimeTypeList(Arrays.asList("application/pdf"));
		assertEquals("errorMessage.addAttachment.allowedFileMimeType", handler.validateAttachment(pdfOnly));

		assertEquals("errorMessage.addAttachment.allowedIndividualFileSize",
				handler.validateAttachment(bean(upload("big.pdf", pdfOfKB(1025)))));

		AddAttachmentBean full = bean(upload("report.pdf", pdfOfKB(2)));
		// 5*1024-1 = 5119 already attached plus the 2 KB file is expected to exceed the total
		// limit of 5.
		full.setTotalSizeOFAlreadyAttachedFiles(5 * 1024 - 1);
		assertEquals("errorMessage.addAttachment.allowedTotalFileSize", handler.validateAttachment(full));
		// sizes of files the user removed are freed
		full.setDeletedFileList(new String[] { "1" });
		assertEquals("validationSuccessFullyDone", handler.validateAttachment(full));

		// The nameless empty upload does not count toward the two mandatory files, leaving only
		// one.
		AddAttachmentBean mandatory = bean(upload("report.pdf", PDF), upload("", new byte[0]));
		mandatory.setNoOFMandatoryFile(2);
		assertEquals("errorMessage.addAttachment.allowedNoOFMandatoryFiles", handler.validateAttachment(mandatory));

		AddAttachmentBean tooMany = bean(upload("report.pdf", PDF), upload("photo.png", PNG));
		// 4 already attached plus 2 new makes 6, over the limit of 5.
		tooMany.setNoOFAlreadyAttachedFiles(4);
		assertEquals("errorMessage.addAttachment.allowedTotalNoOFAttachment", handler.validateAttachment(tooMany));
	}

	@Test
	public void getMetaDataListOfFilesDescribesEachUploadedFile() throws Exception {
		// The nameless empty upload is skipped, so four uploads give three entries, and the three
		// titles pair with the remaining files in order.
		AddAttachmentBean bean = bean(upload("report.pdf", pdfOfKB(3)), upload("", new byte[0]),
				upload("photo.png", PNG), upload("notes", PDF));
		bean.setFileTitle(new String[] { "Report", "Photo", "Notes" });
		List<AttachedFilesForm> meta = handler.getMetaDataListOfFiles(bean);

		assertEquals(3, meta.size());
		AttachedFilesForm report = meta.get(0);
		assertEquals("report.pdf", report.getFileName());
		assertEquals("application/pdf", report.getFileType());
		assertEquals(3, report.getFileSize());
		assertEquals("Report", report.getFileTitle());
		// Stored name is the stem, an underscore, digits, then the original extension.
		assertTrue(report.getFileTimestampName(), report.getFileTimestampName().matches("report_\\d+\\.pdf"));
		assertEquals(bean.getUploadLocation() + File.separator + report.getFileTimestampName(),
				report.getFileLocation());
		assertEquals("image/png", meta.get(1).getFileType());
		assertEquals("Photo", meta.get(1).getFileTitle());
		// a name without a dot keeps no extension
		assertTrue(meta.get(2).getFileTimestampName(), meta.get(2).getFileTimestampName().matches("notes_\\d+"));
	}

	@Test
	public void saveMetaDataINFileSystemWritesFilesUnderTheirTimestampNames() throws Exception {
		AddAttachmentBean bean = bean(upload("report.pdf", PDF), upload("photo.png", PNG));
		List<AttachedFilesForm> meta = handler.getMetaDataListOfFiles(bean);

		// The uploads folder did not exist before this call, so the reads below show the save
		// creates it.
		assertEquals("saveSuccessFully", handler.saveMetaDataINFileSystem(meta, bean));
		assertArrayEquals(PDF, Files.readAllBytes(new File(meta.get(0).getFileLocation()).toPath()));
		assertArrayEquals(PNG, Files.readAllBytes(new File(meta.get(1).getFileLocation()).toPath()));
	}

	@Test
	public void deleteMetaDataINFileSystemRemovesStoredFile() throws Exception {
		File stored = temp.newFile("report_1700000000000.pdf");
		AddAttachmentBean bean = bean();
		bean.setUploadLocation(temp.getRoot().getPath());
		bean.setDeletedFileName(new String[] { stored.getName() });

		assertEquals("deleteSuccessFully", handler.deleteMetaDataINFileSystem(bean));
		assertFalse(stored.exists());
	}

	@Test
	public void saveAndDeleteAnswerWhenThereIsNothingToDo() throws Exception {
		// A list holding only an empty upload gives empty metadata, which the save answers as a
		// failure.
		AddAttachmentBean bean = bean(upload("", new byte[0]));
		assertEquals("savingINFileSystemFails",
				handler.saveMetaDataINFileSystem(handler.getMetaDataListOfFiles(bean), bean));
		// a file that cannot be written is not reported as saved
		AddAttachmentBean unwritable = bean(upload("report.pdf", PDF));
		// A regular file used as the upload location cannot hold the new file.
		unwritable.setUploadLocation(temp.newFile("not-a-folder").getPath());
		assertEquals("savingINFileSystemFails",
				handler.saveMetaDataINFileSystem(handler.getMetaDataListOfFiles(unwritable), unwritable));

		// This bean has no deleted names set, which gets the failure key rather than
		// fileNotExists.
		assertEquals("deleteINFileSystemFails", handler.deleteMetaDataINFileSystem(bean));
		bean.setDeletedFileName(new String[] { "missing_1700000000000.pdf" });
		assertEquals("fileNotExists", handler.deleteMetaDataINFileSystem(bean));
	}
}
