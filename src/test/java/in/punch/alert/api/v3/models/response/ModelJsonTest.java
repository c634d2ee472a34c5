/*
 * Checks with plain Gson that response models map the server's capitalised JSON names to their
 * getters, and that one model writes those names back. It also checks that a member's packed Orgs
 * string is split into companies and roles. In the test string, semicolons separate organisations,
 * equals signs separate each organisation's fields, and vertical bars separate roles, each written
 * as an id and a label joined by a greater-than sign.
 */
package in.punch.alert.api.v3.models.response;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.Test;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The models read and write the field names the server uses. */
public class ModelJsonTest {

    private final Gson gson = new Gson();

    @Test
    public void renamedAnnotationsMapTheServerNames() {
        CommonHomeFeedResponse feed = gson.fromJson("{\"CategoryName\":\"Fire\",\"Lat\":\"12.5\"}", CommonHomeFeedResponse.class);
        assertEquals("Fire", feed.getCategoryName());
        assertEquals("12.5", feed.getLat());

        AnnouncementDraftResponse draft = gson.fromJson("{\"ID\":\"d1\",\"Txt\":\"Drill at noon\",\"Roles\":\"r1,r2\"}", AnnouncementDraftResponse.class);
        assertEquals("d1", draft.getID());
        assertEquals("Drill at noon", draft.getTxt());
        assertEquals("r1,r2", draft.getRoles());

        CommentResponseModel comment = gson.fromJson("{\"Txt\":\"Thanks\"}", CommentResponseModel.class);
        assertEquals("Thanks", comment.getTxt());

        DefaultCountryCodeResponseModel country = gson.fromJson("{\"CountryPhonePrefix\":\"+1\"}", DefaultCountryCodeResponseModel.class);
        assertEquals("+1", country.getCountryPhonePrefix());

        // Serialising must produce the server name "Txt" and not a lowercase "txt", so the mapping
        // also holds for bodies sent to the server.
        JsonObject back = gson.toJsonTree(draft).getAsJsonObject();
        assertEquals("Drill at noon", back.get("Txt").getAsString());
        assertFalse(back.has("txt"));
    }

    @Test
    public void organisationsAreParsedFromTheOrgsString() {
        // The first organisation lists three pieces after its fields, but only two are well-formed
        // roles; the expected count of two shows that the piece without a greater-than sign is
        // dropped.
        CompanyMemberBase member = gson.fromJson(
                "{\"Orgs\":\"o1=North High=ul2=5|r1>Teacher|r2>Nurse|bad=1;o2=Mall=ul5=0=0\"}", CompanyMemberBase.class);
        List<Company> companies = member.getCompanies();
        assertEquals(2, companies.size());
        Company school = companies.get(0);
        assertEquals("o1", school.companyId);
        assertEquals("North High", school.companyName);
        assertEquals("5", school.responders);
        // The two organisations differ in their sentry flag: the first is enabled and the second
        // is not.
        assertTrue(school.isSentryEnabled);
        assertEquals(2, school.companyRoles.size());
        assertEquals("Nurse", school.companyRoles.get(1).roleLabel);
        assertFalse(companies.get(1).isSentryEnabled);
        // An object without Orgs gives an empty list, not null.
        assertTrue(gson.fromJson("{}", CompanyMemberBase.class).getCompanies().isEmpty());
    }
}
