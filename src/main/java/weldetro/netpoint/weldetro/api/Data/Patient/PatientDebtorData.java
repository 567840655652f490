/*
 * A mutable record of the debtor's name, address parts, phone number and email, each a nullable
 * string with a plain getter and setter. It is Serializable and has only String fields, so the
 * whole object fits in an Intent extra or a Bundle.
 */
package weldetro.netpoint.weldetro.api.Data.Patient;

import java.io.Serializable;

/**
 * The debtor (who pays the bills) of the patient. Travels to the edit screen as an intent extra.
 */
public class PatientDebtorData implements Serializable {
    private String name;
    private String address;
    private String zipCode;
    private String houseNumber;
    /**
     * Kept apart from houseNumber: for 12A, houseNumber holds "12" and this field holds "A".
     */
    private String houseNumberSuffix;
    private String city;
    private String phoneNumber;
    private String email;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getZipCode() {
        return zipCode;
    }

    public void setZipCode(String zipCode) {
        this.zipCode = zipCode;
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

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }
}
