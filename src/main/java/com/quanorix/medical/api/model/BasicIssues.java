/*
 * Gson model of the basic-issues response: a result flag, a language id and a list of Response
 * entries carrying many string fields. toEntity flattens that list into BasicIssueEntity rows. It
 * copies the top-level langId onto every row and keeps only id, title, fullname, language mask and
 * page count from each entry. Gson fills the fields by their serialized names, so a Java name can
 * differ from its JSON key, as with pagesnum and getPagesNum.
 */
package com.quanorix.medical.api.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.quanorix.medical.database.tables.BasicIssueEntity;

import java.util.ArrayList;
import java.util.List;

public class BasicIssues {

    /**
     * Boxed, so it is null when the key is missing rather than false.
     */
    @SerializedName("result")
    @Expose
    private Boolean result;

    /**
     * Null when the JSON has no response key. toEntity handles that case.
     */
    @SerializedName("response")
    @Expose
    private List<Response> response = null;

    /**
     * Zero when absent. It has no getter and is read only by toEntity and toString.
     */
    @SerializedName("lang_id")
    @Expose
    private int langId;

    public Boolean getResult() {
        return result;
    }

    public void setResult(Boolean result) {
        this.result = result;
    }

    public List<Response> getResponse() {
        return response;
    }

    public void setResponse(List<Response> response) {
        this.response = response;
    }

    @Override
    public String toString() {
        return "BasicIssues{" +
                "result=" + result +
                ", response=" + response +
                ", langId=" + langId +
                '}';
    }

    /**
     * Never returns null: a null or empty response gives an empty list. Order is kept, so two
     * entries with lang_id 3 give two entities in the same order, each with langId 3.
     */
    public List<BasicIssueEntity> toEntity(){
        List<BasicIssueEntity> list = new ArrayList<>();
        if (response != null && response.size() > 0) {
            for (Response item : response) {
                list.add(new BasicIssueEntity(item.id, item.title, item.fullname, langId, item.languageMask,
                        item.pagesnum));
            }
        }
        return list;
    }

    /**
     * One entry of the response list. Only id, pagesnum, title, fullname and languageMask reach
     * toEntity, while the other fields serve the getters and toString alone.
     */
    public class Response {

        @SerializedName("id")
        @Expose
        private int id;

        /**
         * Defaults to 0 when the key is absent, and that 0 is passed on to the entity unchanged.
         */
        @SerializedName("pagesnum")
        @Expose
        private int pagesnum;

        @SerializedName("title")
        @Expose
        private String title;

        @SerializedName("fullname")
        @Expose
        private String fullname;

        @SerializedName("create_date")
        @Expose
        private String createDate;

        @SerializedName("size")
        @Expose
        private String size;

        @SerializedName("type")
        @Expose
        private String type;

        @SerializedName("owner_id")
        @Expose
        private String ownerId;

        @SerializedName("user_id")
        @Expose
        private String userId;

        @SerializedName("page_type")
        @Expose
        private String pageType;

        @SerializedName("page_file_type")
        @Expose
        private String pageFileType;

        @SerializedName("content_folder_id")
        @Expose
        private String contentFolderId;

        @SerializedName("icon_id")
        @Expose
        private String iconId;

        @SerializedName("order")
        @Expose
        private String order;

        @SerializedName("content_group_id")
        @Expose
        private String contentGroupId;

        /**
         * Kept as a string and passed to the entity as it is, without being parsed here.
         */
        @SerializedName("language_mask")
        @Expose
        private String languageMask;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getPagesNum() {
            return pagesnum;
        }

        public void setPagesNum(int pagesnum) {
            this.pagesnum = pagesnum;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getFullname() {
            return fullname;
        }

        public void setFullname(String fullname) {
            this.fullname = fullname;
        }

        public String getCreateDate() {
            return createDate;
        }

        public void setCreateDate(String createDate) {
            this.createDate = createDate;
        }

        public String getSize() {
            return size;
        }

        public void setSize(String size) {
            this.size = size;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getOwnerId() {
            return ownerId;
        }

        public void setOwnerId(String ownerId) {
            this.ownerId = ownerId;
        }

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public String getPageType() {
            return pageType;
        }

        public void setPageType(String pageType) {
            this.pageType = pageType;
        }

        public String getPageFileType() {
            return pageFileType;
        }

        public void setPageFileType(String pageFileType) {
            this.pageFileType = pageFileType;
        }

        public String getContentFolderId() {
            return contentFolderId;
        }

        public void setContentFolderId(String contentFolderId) {
            this.contentFolderId = contentFolderId;
        }

        public String getIconId() {
            return iconId;
        }

        public void setIconId(String iconId) {
            this.iconId = iconId;
        }

        public String getOrder() {
            return order;
        }

        public void setOrder(String order) {
            this.order = order;
        }

        public String getContentGroupId() {
            return contentGroupId;
        }

        public void setContentGroupId(String contentGroupId) {
            this.contentGroupId = contentGroupId;
        }

        public String getLanguageMask() {
            return languageMask;
        }

        public void setLanguageMask(String languageMask) {
            this.languageMask = languageMask;
        }

        /**
         * Quotes every value, including the int id and page count, so the output reads uniformly
         * in logs.
         */
        @Override
        public String toString() {
            return "Response{" +
                    "id='" + id + '\'' +
                    ", title='" + title + '\'' +
                    ", fullname='" + fullname + '\'' +
                    ", createDate='" + createDate + '\'' +
                    ", size='" + size + '\'' +
                    ", type='" + type + '\'' +
                    ", ownerId='" + ownerId + '\'' +
                    ", userId='" + userId + '\'' +
                    ", pageType='" + pageType + '\'' +
                    ", pageFileType='" + pageFileType + '\'' +
                    ", contentFolderId='" + contentFolderId + '\'' +
                    ", iconId='" + iconId + '\'' +
                    ", order='" + order + '\'' +
                    ", contentGroupId='" + contentGroupId + '\'' +
                    ", languageMask='" + languageMask + '\'' +
                    ", pagesNum='" + pagesnum + '\'' +
                    '}';
        }
    }
}
