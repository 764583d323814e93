package com.mirotec.fitnessbuilder.controller.client;

import static org.junit.Assert.assertEquals;

import com.mirotec.fitnessbuilder.model.Client;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ClientComparatorTest {

    private static Client client(String firstName, String lastName, String email) {
        return new Client.WorkoutBuilder().setFirstName(firstName).setLastName(lastName).setEmail(email).build();
    }

    // The picked clients come back in the client list's order: by first then last name, a client
    // with only a last name by that name.
    @Test
    @SuppressWarnings("unchecked")
    public void picksAreSortedByTheNameTheListShows() {
        Client ann = client("Ann", "Smith", "ann@example.com");
        Client annA = client("Ann", "Adams", null);
        Client brown = client(null, "Brown", "brown@example.com");
        Client zoe = client("Zoe", null, null);
        List<Client> picked = new ArrayList<>(Arrays.asList(zoe, ann, brown, annA));

        picked.sort(ClientComparator.getInstance());

        assertEquals(Arrays.asList(annA, ann, brown, zoe), picked);
    }
}
