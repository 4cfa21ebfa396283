/*
 * Describes one stored file as a serializable bean: identity, name, owning item, size, creation
 * time, two path strings, a rotation int and a count string. Accessors use lowercase names after
 * get and set, such as getfile_id, and only copy values in and out.
 */
package com.yj.model;

import java.io.Serializable;

public class FileModel implements Serializable {

    /**
     * Version id used when deserializing; it must stay unchanged for previously serialized
     * instances to load.
     */
    private static final long serialVersionUID = 2219419097786393032L;

    /*
     * file_id: 文件id
     */
    private String file_id;

    /*
     * file_name: 文件name
     */
    private String file_name;

    /*
     * file_item_id:附件所属项目ID(按照模块来区分)
     */
    private String file_item_id;

    /*
     * file_size:文件大小
     */
    private String file_size;

    /**
     * Unlike the other fields this is an int, so an unset value reads as 0 instead of null.
     */
    private int file_rotate;

    private String file_created;

    private String file_path;

    private String file_path_first;

    /**
     * Kept as a String like the size field, so it must be parsed before any arithmetic.
     */
    private String count;

    public String getfile_id() {
        return file_id;
    }

    public void setfile_id(String file_id) {
        this.file_id = file_id;
    }

    public String getfile_name() {
        return file_name;
    }

    public void setfile_name(String file_name) {
        this.file_name = file_name;
    }

    public String getfile_item_id() {
        return file_item_id;
    }

    public void setfile_item_id(String file_item_id) {
        this.file_item_id = file_item_id;
    }

    public String getfile_size() {
        return file_size;
    }

    public void setfile_size(String file_size) {
        this.file_size = file_size;
    }

    public String getfile_created() {
        return file_created;
    }

    public void setfile_created(String file_created) {
        this.file_created = file_created;
    }

    public String getfile_path() {
        return file_path;
    }

    public void setfile_path(String file_path) {
        this.file_path = file_path;
    }

    public String getfile_path_first() {
        return file_path_first;
    }

    public void setfile_path_first(String file_path_first) {
        this.file_path_first = file_path_first;
    }

    public String getcount() {
        return count;
    }

    public void setcount(String count) {
        this.count = count;
    }

    public int getfile_rotate() {
        return file_rotate;
    }

    public void setfile_rotate(int file_rotate) {
        this.file_rotate = file_rotate;
    }

}
