/*
 * Dialog for viewing and exporting one attachment. onCreate shows the name, and an image preview
 * if the file decodes as a bitmap. The save button starts the system's create-document picker
 * through the host activity. When the activity receives the result, it must call setFileUri, which
 * streams the file to the chosen Uri and then dismisses the dialog.
 */
package app.dialogs;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import res.LayoutIds;
import res.ViewIds;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;

/**
 * Shows one attachment: its name and, for an image, a preview. "Save a copy" asks the system for
 * a new document (request 22111000); the activity hands the chosen Uri back through setFileUri,
 * which writes the file there.
 */
public class AttachmentDialog extends BaseDialog {

	File file;

	String name;

	String mimeType;

	/**
	 * Kept for two uses: starting the document picker, and opening the chosen Uri with its content
	 * resolver.
	 */
	Activity activity;

	TextView nameView;

	ImageView imageView;

	Button saveButton;

	Button closeButton;

	/**
	 * A null mimeType lets the document picker accept any type.
	 */
	public AttachmentDialog(File file, String name, String mimeType, Activity activity) {
		super(activity);
		this.file = file;
		this.name = name;
		this.mimeType = mimeType;
		this.activity = activity;
	}

	@Override
	protected void bindViews() {
		nameView = findViewById(ViewIds.attachmentName);
		imageView = findViewById(ViewIds.attachmentImage);
		saveButton = findViewById(ViewIds.attachmentSave);
		closeButton = findViewById(ViewIds.attachmentClose);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.setupLayout(savedInstanceState, LayoutIds.dialogAttachment);

		nameView.setText(name);
		// A file that does not decode as an image has no preview.
		Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
		} else {
			imageView.setVisibility(View.GONE);
		}

		saveButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_CREATE_DOCUMENT);
				intent.addCategory(Intent.CATEGORY_OPENABLE);
				// Without a known type, the picker is opened for any type.
				intent.setType(mimeType != null ? mimeType : "*/*");
				// The picker offers the attachment's name as the suggested file name.
				intent.putExtra(Intent.EXTRA_TITLE, name);
				// The result arrives in the activity's onActivityResult, which must recognise this
				// request code and pass the Uri to setFileUri.
				activity.startActivityForResult(intent, 22111000);
			}
		});

		closeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	/**
	 * Writes the attachment to the document the user chose, then closes the dialog. A failed write
	 * is thrown on as an UncheckedIOException for the caller's runOnUi to report.
	 */
	public void setFileUri(Uri uri) {
		// Try-with-resources closes both streams, also when a read or write throws.
		try (InputStream in = new FileInputStream(file);
				OutputStream out = activity.getContentResolver().openOutputStream(uri)) {
			byte[] buffer = new byte[8192];
			int read;
			// Copies in 8192-byte chunks: a 20000-byte file is written as 8192, 8192 and 3616
			// bytes, and the next read returns -1.
			while ((read = in.read(buffer)) != -1) {
				out.write(buffer, 0, read);
			}
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		// Reached only after a complete write; if the copy throws, the dialog stays open.
		dismiss();
	}
}
