/*
 * Fills in the contact form and checks three things: the order of field validation, the message
 * the server receives, and the failure path.
 */
package com.calvolix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import host.Host;

import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class ContactUsTest extends AppTestBase {

	private ContactUs contact;
	private EditText name, mono, email, msg;

	private void open() {
		contact = Robolectric.buildActivity(ContactUs.class).setup().get();
		assertNotNull(contact.getActionBar());
		name = contact.findViewById(R.id.edtName);
		mono = contact.findViewById(R.id.edtMono);
		email = contact.findViewById(R.id.edtEmail);
		msg = contact.findViewById(R.id.edtMsg);
	}

	/**
	 * Each press shows the error of the first failing field only, so the calls below must follow
	 * the form's order.
	 */
	private void submitExpecting(EditText field, String error) {
		contact.findViewById(R.id.btnSubmit).performClick();
		assertEquals(error, field.getError().toString());
	}

	private void send(String message) {
		name.setText("Asha");
		mono.setText("98765");
		email.setText("asha@example.com");
		msg.setText(message);
		contact.findViewById(R.id.btnSubmit).performClick();
		// The toast appears only after the request has been answered, so the helper waits for it
		// rather than checking at once.
		assertTrue(Host.runUntil(() -> ShadowToast.getTextOfLatestToast() != null));
	}

	@Test
	public void eachMissingOrMalformedFieldIsMarkedInOrderAndNothingIsSent() {
		open();
		// The count is taken before pressing, so the test can see that no message reached the
		// server, whatever earlier tests sent.
		int sent = server.messages.size();
		submitExpecting(name, "NAME IS REQUIRED");
		name.setText("Asha");
		submitExpecting(mono, "CONTACT NUMBER IS REQUIRED");
		mono.setText("98765");
		submitExpecting(email, "EMAIL IS REQUIRED");
		email.setText("asha@mail");
		submitExpecting(email, "INVALID EMAIL");
		email.setText("asha@example.com");
		submitExpecting(msg, "MESSAGE IS REQUIRED");
		// Lets any pending request run before the count is compared.
		Host.runUntil(() -> true);
		assertEquals(sent, server.messages.size());
	}

	@Test
	public void aMessageIsSentAndClearsTheFields() {
		open();
		send(" Hello ");
		assertEquals("Successfully sent", ShadowToast.getTextOfLatestToast());
		// The message arrives trimmed, so " Hello " becomes "Hello", and MessageType is fixed to
		// Contact.
		assertEquals(Map.of("UserName", "Asha", "ContacNo", "98765", "Email", "asha@example.com",
				"MessageDesc", "Hello", "MessageType", "Contact"), server.messages.get(server.messages.size() - 1));
		assertEquals("", name.getText().toString());
		assertNull(name.getError());
	}

	@Test
	public void aFailedSendingShowsTheFailureToast() {
		String url = MyURL.main_url;
		// main_url is static and shared, so it is restored in finally; otherwise later tests would
		// hit the missing path.
		MyURL.main_url = url + "missing/";
		try {
			open();
			send("Hello");
		} finally {
			MyURL.main_url = url;
		}
		assertEquals("Something wrong try later", ShadowToast.getTextOfLatestToast());
		// After a failure the fields keep their text, whereas a success clears them.
		assertEquals("Asha", name.getText().toString());
	}
}
