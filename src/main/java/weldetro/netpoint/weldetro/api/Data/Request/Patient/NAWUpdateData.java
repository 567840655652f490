/*
 * Copies the editable address and contact fields out of a PatientNAWData, so the edit screen can
 * change them through setters before the object is sent back. The country code is not a plain
 * field of the source: it is picked from the source's country list. Zipcode and country code keep
 * the values copied in the constructor. Being Serializable lets the object travel to the edit
 * screen as an intent extra.
 */
package weldetro.netpoint.weldetro.api.Data.Request.Patient;

import weldetro.netpoint.weldetro.api.Data.Country;
import weldetro.netpoint.weldetro.api.Data.Patient.PatientNAWData;

import java.io.Serializable;

/**
 * The editable NAW fields, sent to the API on save. Travels to the edit screen as an intent extra.
 */
public class NAWUpdateData implements Serializable {
    private String address;
    private String houseNumber;
    private String houseNumberSuffix;
    private String city;
    private String zipcode;
    private String phoneNumber;
    private String phoneNumber2;
    private String smsNumber;
    private String email;
    private String countryCode;

    public NAWUpdateData(PatientNAWData data) {
        // With a null source every field stays null.
        if (data == null) return;

        address = data.getAddress();
        houseNumber = data.getHouseNumber();
        houseNumberSuffix = data.getHouseNumberSuffix();
        city = data.getCity();
        zipcode = data.getZipcode();
        phoneNumber = data.getPhoneNumber();
        phoneNumber2 = data.getPhoneNumber2();
        smsNumber = data.getSmsNumber();
        email = data.getEmail();

        // Takes the code of the country marked current. If several are marked, the last one in the
        // list wins; if none is marked, or the list is null, countryCode stays null. For example,
        // with three countries where only the second is current, that second country's code is
        // used.
        if (data.getCountries() != null) {
            for (Country country : data.getCountries()) {
                if (country.isCurrent()) {
                    countryCode = country.getCode();
                }
            }
        }
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getHouseNumber() {
        return houseNumber;
    }

    public void setHouseNumber(String houseNumber) {
        this.houseNumber = houseNumber;
    }

    public String getHouseNumberSuffix() {
        return houseNumberSuffix;
    }

    public void setHouseNumberSuffix(String houseNumberSuffix) {
        this.houseNumberSuffix = houseNumberSuffix;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    /**
     * Zipcode has no setter, so it keeps the value copied in the constructor.
     */
    public String getZipcode() {
        return zipcode;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getPhoneNumber2() {
        return phoneNumber2;
    }

    public void setPhoneNumber2(String phoneNumber2) {
        this.phoneNumber2 = phoneNumber2;
    }

    public String getSmsNumber() {
        return smsNumber;
    }

    public void setSmsNumber(String smsNumber) {
        this.smsNumber = smsNumber;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    /**
     * Also has no setter: the code comes only from the country marked current at construction
     * time.
     */
    public String getCountryCode() {
        return countryCode;
    }
}
