/*
 * Read-only: there are no setters, so values come only from deserialization, and each getter
 * returns its field, which is null when the field is absent. Besides the address and contact
 * fields, it carries a list of countries, each with its own current flag.
 */
package weldetro.netpoint.weldetro.api.Data.Patient;

import weldetro.netpoint.weldetro.api.Data.Country;

import java.util.List;

/**
 * The patient's name/address/residence ("NAW") and contact details.
 */
public class PatientNAWData {
    private String address;
    private String houseNumber;
    private String houseNumberSuffix;
    private String city;
    private String zipcode;
    private String phoneNumber;
    private String phoneNumber2;
    private String smsNumber;
    private String email;
    /**
     * Null when the source sends no countries, so callers that iterate over it must check for null
     * first.
     */
    private List<Country> countries;

    public String getAddress() {
        return address;
    }

    public String getHouseNumber() {
        return houseNumber;
    }

    public String getHouseNumberSuffix() {
        return houseNumberSuffix;
    }

    public String getCity() {
        return city;
    }

    public String getZipcode() {
        return zipcode;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getPhoneNumber2() {
        return phoneNumber2;
    }

    public String getSmsNumber() {
        return smsNumber;
    }

    public String getEmail() {
        return email;
    }

    public List<Country> getCountries() {
        return countries;
    }
}
