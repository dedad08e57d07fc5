/*
 * Holds the UDDI search settings chosen in the UI (query type, name pattern, match flags, row
 * limit, sort and order) and turns them into the find qualifier vector that CATBLUIUddiQuery
 * passes with each find call. The defaults are the "%" pattern, 10 rows, and sorting by name in
 * ascending order.
 */
package com.lanvebex.CATBLUI.uddi;

import com.lanvebex.uddiitf.IFindQualifier;
import com.lanvebex.uddiitf.UddiFactory;

import java.util.Vector;

public class CATBLUIUddiQueryParams {
    // Query type values
    public static final String QUERY_TYPE_BUSINESSES = "Business names";
    public static final String QUERY_TYPE_SERVICES = "Service names";
    public static final String QUERY_TYPE_METHODS = "Service methods";
    public static final String QUERY_TYPE_WSDL = "WSDL";
    
    // Sort type values
    public static final String SORT_TYPE_NAME = "name";
    public static final String SORT_TYPE_DATE = "date";
    
    // Order type values
    public static final String ORDER_TYPE_ASC = "ascending";
    public static final String ORDER_TYPE_DESC = "descending";
    
    // Max rows values
    public static final String MAX_ROWS_1 = "10";
    public static final String MAX_ROWS_2 = "25";
    public static final String MAX_ROWS_3 = "50";
    public static final String MAX_ROWS_4 = "100";
    
    private String queryType = null;
    private String searchPattern = "%";
    private boolean exactMatch = false;
    private boolean caseSensitive = false;
    private int maxRows = 10;
    private String sortType = SORT_TYPE_NAME;
    private String orderType = ORDER_TYPE_ASC;
    
    private UddiFactory factory = null;
    
    public CATBLUIUddiQueryParams(UddiFactory factory) {
        this.factory = factory;
    }
    
    /**
     * Offers only the business and service query types; the methods and WSDL types are set
     * directly by code.
     */
    public String[] getQueryTypeValues() {
        return  new String[] {
                QUERY_TYPE_BUSINESSES, 
                QUERY_TYPE_SERVICES
                };
    }
        
    public void setQueryType(String newType) {
        queryType = newType;
    }
    
    public String getQueryType() {
        return queryType;
    }
    
    public void setSearchPattern(String newPattern) {
        // Null or empty input falls back to the default "%" pattern, so a name is always sent.
        if (newPattern == null || newPattern.isEmpty()) newPattern = "%";
        searchPattern = newPattern;
    }
    
    public String getSearchPattern() {
        return searchPattern;
    }
    
    public String[] getMaxRowValues() {
        return new String[] {MAX_ROWS_1, MAX_ROWS_2, MAX_ROWS_3, MAX_ROWS_4};
    }
    
    public void setMaxRows(String maxRows) {
        try {
            // For example, "25" gives 25, while "abc" or null throw NumberFormatException and
            // reset the limit to 10.
            this.maxRows = new Integer(maxRows).intValue();
        } catch (NumberFormatException e) {
            this.maxRows = 10;
        }
    }
    
    public int getMaxRows() {
        return maxRows;
    }
    
    public void setCaseSensitive(boolean caseSensitive) {
        this.caseSensitive = caseSensitive;
    }
    
    
    public void setExactMatch(boolean exactMatch) {
        this.exactMatch = exactMatch;
    }
    
    public String[] getSortTypes() {
        return new String[] {SORT_TYPE_NAME, SORT_TYPE_DATE};
    }
    
    public void setSortType(String sortType) {
        this.sortType = sortType;
    }
    
    public String[] getOrderTypes() {
        return new String[] {ORDER_TYPE_ASC, ORDER_TYPE_DESC};
    }
    
    public void setOrderType(String orderType) {
        this.orderType = orderType;
    }
    
    /**
     * Always adds exactly one sort qualifier, then the optional case and exact-match qualifiers;
     * for example, date, descending and case-sensitive give [sortByDateDesc, caseSensitiveMatch].
     */
    public Vector getFindQualifiers() {
        Vector fqSet = new Vector();

        // Without a factory the vector stays empty and the search runs with no qualifiers.
        if (factory != null) {
            IFindQualifier findQualifier = null;
            // Any sort type other than date sorts by name, and any order other than "descending"
            // sorts ascending.
            if (sortType.equals(SORT_TYPE_DATE)) {
                if (orderType.equals("descending")) {
                    findQualifier = factory.createFindQualifier("sortByDateDesc");
                } else {
                    findQualifier = factory.createFindQualifier("sortByDateAsc");
                }
                fqSet.add(findQualifier);
            } else {
                if (orderType.equals("descending")) {
                    findQualifier = factory.createFindQualifier("sortByNameDesc");
                } else {
                    findQualifier = factory.createFindQualifier("sortByNameAsc");
                }
                fqSet.add(findQualifier);
            }
            if (caseSensitive) fqSet.add(factory.createFindQualifier("caseSensitiveMatch"));
            if (exactMatch) fqSet.add(factory.createFindQualifier("exactNameMatch"));
        }
        return fqSet;
    }
    
}
