package com.elviro.annetconsultation.util2;

import java.util.LinkedHashSet;
import java.util.List;

public class AttachmentUtils {

    /**
     * Drops repeated attachments (the lists are filled again on every submit), keeping order.
     */
    public static <T> void normalize(List<T> attachments) {
        LinkedHashSet<T> unique = new LinkedHashSet<>(attachments);
        attachments.clear();
        attachments.addAll(unique);
    }
}
