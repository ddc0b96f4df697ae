/*
 * Checks that a network saved through the Alfa manager is read back with its name, relation,
 * properties, roles and singleton concept, that a file whose rev attribute was changed is refused,
 * and that a relation cannot be deleted through a network it does not belong to. A one-time setup
 * copies the base tree resource into a temporary home and points the manager at it before any test
 * runs. The factory and manager are static and shared by every test. Each persistence test builds
 * and saves its own network through save, then restores it from the returned file.
 */
package com.telvizo.labs.alfa;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.InputStream;
import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class AlfaPersistenceTest {
    /**
     * A static temp directory is shared by all tests of the class, which the static setup needs
     * because it runs before any test instance exists.
     */
    @TempDir
    static Path home;
    static AlfaGlobals factory = AlfaGlobals.NetworkFactory;
    static AlfaManager manager = factory.getAlfaManager();

    /** The ALFA home holds ctrees/base.ct, as the app installs it into its data home. */
    @BeforeAll
    static void installBaseTree() throws Exception {
        try (InputStream in = AlfaPersistenceTest.class.getResourceAsStream("/ctrees/base.ct")) {
            Files.copy(in, Files.createDirectories(home.resolve("ctrees")).resolve("base.ct"));
        }
        // The home is set only after the tree file is in place under ctrees, so the manager finds
        // it there.
        manager.setAlfaHome(home.toUri().toURL());
    }

    private static String save(String name) {
        Network net = factory.createNetwork();
        net.setName(name);
        Concept a = factory.createConcept("A");
        Concept b = factory.createConcept("B");
        Relation rel = factory.createRelation(a, b, RoleSelector.UPSTREAM, RoleSelector.DOWNSTREAM, net);
        rel.putProp("verb", "binds", true);
        rel.putProp("score", Integer.valueOf(3), true);
        // A list and a map property sit beside the string and the Integer, so the round trip is
        // checked for each kind of value the restore test reads back.
        rel.putProp("sources", new ArrayList(Arrays.asList("s1", "s2")), true);
        HashMap map = new HashMap();
        map.put("pmid", new ArrayList(Arrays.asList("42")));
        rel.putProp("sentences", map, true);
        // C has no relation, so it is added as a singleton; with A and B the saved network holds
        // three nodes, the count the restore test expects.
        net.addSingletonConcept(factory.createConcept("C"));
        String file = home.resolve(name + ".alfa").toUri().toString();
        assertTrue(manager.saveNetwork(file, net, false));
        // The in-memory network is deleted before the file URI is returned, so each test works
        // from the saved file.
        net.delete();
        return file;
    }

    @Test
    void savedNetworkIsRestored() {
        // The first element of the restored list is taken as the set of root networks; exactly
        // one, named net, must be there.
        List restored = manager.restoreWithDelete(save("net"));
        Set roots = (Set) restored.get(0);
        assertEquals(1, roots.size());
        Network net = (Network) roots.iterator().next();
        assertEquals("net", net.getName());
        List rels = net.getRelations(false);
        assertEquals(1, rels.size());
        Relation rel = (Relation) rels.get(0);
        assertEquals("binds", rel.getPropValue("verb", true));
        assertEquals(Integer.valueOf(3), rel.getPropValue("score", true));
        assertEquals(Arrays.asList("s1", "s2"), rel.getPropValue("sources", true));
        assertEquals(Arrays.asList("42"), ((HashMap) rel.getPropValue("sentences", true)).get("pmid"));
        Role up = (Role) rel.getRoles(RoleSelector.UPSTREAM).get(0);
        Role down = (Role) rel.getRoles(RoleSelector.DOWNSTREAM).get(0);
        assertEquals("A", up.getConcept().getName());
        assertEquals("B", down.getConcept().getName());
        // The node behind A's role in net must belong to net itself, not to some other network.
        assertEquals(net, up.getNode(net).getNetwork());
        assertEquals(3, net.getNodes().size());
        Role single = (Role) net.getSingleton().getRoles(RoleSelector.ALL).get(0);
        assertEquals("C", single.getConcept().getName());
    }

    @Test
    void fileOfAnotherVersionIsRefused() throws Exception {
        String file = save("old");
        Path path = Path.of(new URI(file));
        // Only the rev attribute is changed, from 1.2 to 1.1; restoring that file must leave the
        // second element of the result null.
        Files.writeString(path, Files.readString(path).replace("rev=\"1.2\"", "rev=\"1.1\""));
        List restored = manager.restoreWithDelete(file);
        assertNull(restored.get(1));
    }

    @Test
    void relationRefusedByAnotherNetworkCanStillBeDeleted() {
        Network net = factory.createNetwork();
        Relation rel = factory.createRelation(factory.createConcept("D"), factory.createConcept("E"),
                RoleSelector.UPSTREAM, RoleSelector.DOWNSTREAM, net);
        // Deleting through a fresh network that does not hold the relation must throw, and that
        // failure must not stop the delete through its own network from returning true.
        assertThrows(RuntimeException.class, () -> rel.delete(factory.createNetwork(), false));
        assertTrue(rel.delete(net, false));
    }
}
