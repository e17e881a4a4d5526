/*
 * Turns an ItemStack into Base64 text of its Java-serialized bytes and back, so a stack can be
 * kept as a string in YAML. Writing fails loudly with an IllegalStateException, while reading
 * answers null for any text that cannot be decoded or does not hold a stack.
 */
package de.pelveno.battlepass.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Base64;

import org.bukkit.inventory.ItemStack;
import org.bukkit.util.io.BukkitObjectInputStream;
import org.bukkit.util.io.BukkitObjectOutputStream;

public class ItemStackSerializer {

    // Ganzer ItemStack (mit Meta) → Base64 für seasons.yml
    public static String itemStackToBase64(ItemStack stack) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (BukkitObjectOutputStream out = new BukkitObjectOutputStream(bytes)) {
            out.writeObject(stack);
        } catch (IOException e) {
            throw new IllegalStateException("ItemStack konnte nicht gespeichert werden", e);
        }
        // Read only after the try has closed the stream, which flushes what ObjectOutputStream
        // still buffers; reading inside the try could miss the last bytes.
        return Base64.getEncoder().encodeToString(bytes.toByteArray());
    }

    // Base64 → ItemStack; null, wenn der Text kein ItemStack ist
    public static ItemStack itemStackFromBase64(String base64) {
        // Base64 decoding of text that is not Base64 throws IllegalArgumentException, which is why
        // the catch takes it too.
        try (BukkitObjectInputStream in = new BukkitObjectInputStream(
                new ByteArrayInputStream(Base64.getDecoder().decode(base64)))) {
            return in.readObject() instanceof ItemStack stack ? stack : null;
        } catch (IOException | ClassNotFoundException | IllegalArgumentException e) {
            return null;
        }
    }
}
