package com.elviro.annetconsultation.cache;

/**
 * HIS字典缓存，即{@link DictionaryCache}
 */
public class DictionaryStore extends DictionaryCache {
}
