package me.lannolix.client.task;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import me.lannolix.client.async.errors.EmptyResultException;
import me.lannolix.client.model.dto.Contact;
import me.lannolix.client.parsing.ContactParser;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Resolves a card that the lookup server could not give itself: the card is downloaded from
 * urlFrom and handed on to urlTo, whose answer is the contact. The work runs on the scheduler the
 * caller subscribes on.
 */
public class ContactResolver {

    /**
     * The card as the contact screen and the incoming-call popup fetch it: in the background, given
     * up after 7 seconds, answered on the main thread.
     */
    public static Observable<Contact> fetch(String urlFrom, String urlTo) {
        return resolve(urlFrom, urlTo).timeout(7000L, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    public static Observable<Contact> resolve(final String urlFrom, final String urlTo) {
        return Observable.fromCallable(new Callable<Contact>() {
            @Override
            public Contact call() throws Exception {
                byte[] card;
                String type;
                HttpURLConnection from = (HttpURLConnection) new URL(urlFrom).openConnection();
                try (InputStream in = from.getInputStream()) {
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    byte[] buffer = new byte[4096];
                    for (int n; (n = in.read(buffer)) != -1; ) {
                        out.write(buffer, 0, n);
                    }
                    card = out.toByteArray();
                    type = from.getContentType();
                } finally {
                    from.disconnect();
                }

                HttpURLConnection to = (HttpURLConnection) new URL(urlTo).openConnection();
                try {
                    to.setDoOutput(true);
                    to.setRequestMethod("POST");
                    to.setRequestProperty("Content-Type", type);
                    try (OutputStream out = to.getOutputStream()) {
                        out.write(card);
                    }
                    Contact contact = ContactParser.parse(to.getInputStream());
                    if (contact == null || contact.getName() == null) {
                        throw EmptyResultException.EMPTY;
                    }
                    return contact;
                } finally {
                    to.disconnect();
                }
            }
        });
    }
}
