/*
 * Declares the same hole, type and score strings as the first table, but as a separate table
 * class.
 */
package cn.elrirel.mobimarker.storage;

import com.sydazo.broid.annotation.Table;

@Table
public class HoleByHoleSecond {

    public String hole;
    public String type;
    public String score;

}
