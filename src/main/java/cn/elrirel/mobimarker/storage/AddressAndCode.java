/*
 * Serializable table entity that holds one QR code string.
 */
package cn.elrirel.mobimarker.storage;

import com.sydazo.broid.annotation.Table;

import java.io.Serializable;

@Table
public class AddressAndCode implements Serializable {

    private static final long serialVersionUID = 4180197068508261757L;

    public String qrCode;
    
}
