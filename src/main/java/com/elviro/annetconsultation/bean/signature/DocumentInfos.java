/*
 * Wraps a list of document summaries, each a nested DocumentInfo giving title, unique id, creation
 * time and creator. The outer object only holds the list; callers read it with getDocumentInfos
 * and walk the entries. No field is checked or converted, so the list and every string may be
 * null.
 */
package com.elviro.annetconsultation.bean.signature;

import java.io.Serializable;
import java.util.List;

public class DocumentInfos implements Serializable{

    /**
     * Null until setDocumentInfos is called; the setter keeps the given list reference rather than
     * copying it.
     */
    private List<DocumentInfo> documentInfos;

    /**
     * Static nested class, so entries can be created without an outer DocumentInfos instance; it
     * stays Serializable so the outer list can be serialized with it.
     */
    public static class DocumentInfo implements Serializable{

        //文档标题
        private String fileTopic;

        //每个文档的唯一标识
        private String fileUniqueId;

        //文档创建日期时间
        private String createTime;

        //文档创建人
        private String creatorDoc;

        public String getCreateTime() {
            return createTime;
        }

        public String getCreatorDoc() {
            return creatorDoc;
        }

        public String getFileTopic() {
            return fileTopic;
        }

        public String getFileUniqueId() {
            return fileUniqueId;
        }

        /**
         * The creation time is kept as the raw string given; no date format is parsed or enforced.
         */
        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public void setCreatorDoc(String creatorDoc) {
            this.creatorDoc = creatorDoc;
        }

        public void setFileTopic(String fileTopic) {
            this.fileTopic = fileTopic;
        }

        public void setFileUniqueId(String fileUniqueId) {
            this.fileUniqueId = fileUniqueId;
        }
    }

    public List<DocumentInfo> getDocumentInfos() {
        return documentInfos;
    }

    public void setDocumentInfos(List<DocumentInfo> documentInfos) {
        this.documentInfos = documentInfos;
    }
}
