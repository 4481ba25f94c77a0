import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * Rendering helper: keeps the Graphics of the frame being painted, the image files loaded so far
 * and the sprite table, and draws sprites, text and the background on the 176 x 182 screen.
 */
public final class Draw
{
    /**
     * The Graphics of the frame being painted, set by renderScreen.
     */
    public static Graphics graphics;

    /**
     * Image files by number, /n.png; once loaded a file is kept.
     */
    public static Image[] images = new Image[128];

    /**
     * One row per sprite id: image file, x, y, width and height of its region in that file, then
     * the x and y offsets from the point it is drawn at to its top-left corner. Ids that are never
     * drawn have no row.
     */
    public static short[][] spriteTable = {
        null, // 0
        {18, 0, 0, 176, 26, 0, 0}, // 1 horizon, legs 3 and 4
        null, // 2
        {12, 0, 0, 40, 20, -20, -24}, // 3 car, steer frame -3
        {12, 40, 0, 40, 20, -20, -24}, // 4 car, steer frame -2
        {12, 80, 0, 40, 20, -20, -24}, // 5 car, steer frame -1
        {12, 120, 0, 40, 20, -20, -24}, // 6 car, steer frame 0
        {12, 160, 0, 40, 20, -20, -24}, // 7 car, steer frame 1
        {12, 200, 0, 40, 20, -20, -24}, // 8 car, steer frame 2
        {12, 240, 0, 40, 20, -20, -24}, // 9 car, steer frame 3
        {64, 0, 0, 40, 6, -20, -3}, // 10 shadow, steer frame -3
        {64, 40, 0, 40, 6, -20, -3}, // 11 shadow, steer frame -2
        {64, 80, 0, 40, 6, -20, -3}, // 12 shadow, steer frame -1
        {64, 120, 0, 40, 6, -20, -3}, // 13 shadow, steer frame 0
        {64, 160, 0, 40, 6, -20, -3}, // 14 shadow, steer frame 1
        {64, 200, 0, 40, 6, -20, -3}, // 15 shadow, steer frame 2
        {64, 240, 0, 40, 6, -20, -3}, // 16 shadow, steer frame 3
        {13, 0, 0, 58, 6, 0, 0}, // 17 minimap top bar
        {57, 0, 0, 176, 182, 0, 0}, // 18 menu background
        {60, 0, 0, 120, 90, 0, 0}, // 19 story scene 0
        {61, 0, 0, 120, 90, 0, 0}, // 20 story scene 1
        {59, 0, 0, 176, 64, 0, 0}, // 21 menu title
        null, // 22
        null, // 23
        null, // 24
        null, // 25
        null, // 26
        null, // 27
        null, // 28
        null, // 29
        null, // 30
        null, // 31
        null, // 32
        null, // 33
        null, // 34
        null, // 35
        null, // 36
        null, // 37
        {72, 0, 0, 176, 182, 0, 0}, // 38 leg select background
        null, // 39
        null, // 40
        null, // 41
        null, // 42
        null, // 43
        null, // 44
        null, // 45
        {58, 0, 0, 48, 48, 0, 0}, // 46 portrait
        {58, 48, 0, 14, 5, 0, 0}, // 47 mouth closed
        {58, 62, 0, 14, 7, 0, 0}, // 48 mouth open
        null, // 49
        {65, 0, 0, 4, 4, -2, -2}, // 50 repair marker
        {65, 4, 0, 4, 4, -2, -2}, // 51 fuel marker
        {65, 8, 0, 2, 2, -1, -1}, // 52 fuel marker centre
        null, // 53
        null, // 54
        {63, 0, 0, 46, 40, 0, 0}, // 55 second portrait
        {73, 0, 0, 24, 12, 0, 0}, // 56 leg select damaged part 0
        {73, 24, 0, 24, 12, 0, 0}, // 57 leg select damaged part 1
        {73, 48, 0, 24, 12, 0, 0}, // 58 leg select damaged part 2
        {73, 72, 0, 24, 12, 0, 0}, // 59 leg select damaged part 3
        {13, 58, 0, 8, 8, -4, -4}, // 60 map start
        {13, 66, 0, 8, 8, -4, -4}, // 61 map finish
        {66, 0, 0, 176, 182, 0, 0}, // 62 result background
        {20, 0, 0, 6, 4, -3, -4}, // 63 type 0 rock, size 0
        {20, 6, 0, 10, 7, -5, -7}, // 64 type 0 rock, size 1
        {20, 16, 0, 14, 10, -7, -10}, // 65 type 0 rock, size 2
        {20, 30, 0, 20, 15, -10, -15}, // 66 type 0 rock, size 3
        {20, 50, 0, 26, 19, -13, -19}, // 67 type 0 rock, size 4
        {20, 76, 0, 32, 24, -16, -24}, // 68 type 0 rock, size 5
        {20, 108, 0, 40, 30, -20, -30}, // 69 type 0 rock, size 6
        {20, 148, 0, 4, 6, -2, -6}, // 70 type 1 boulder, size 0
        {20, 152, 0, 7, 10, -4, -10}, // 71 type 1 boulder, size 1
        {20, 159, 0, 10, 14, -5, -14}, // 72 type 1 boulder, size 2
        {20, 169, 0, 15, 20, -8, -20}, // 73 type 1 boulder, size 3
        {20, 184, 0, 19, 26, -10, -26}, // 74 type 1 boulder, size 4
        {20, 203, 0, 24, 32, -12, -32}, // 75 type 1 boulder, size 5
        {20, 227, 0, 30, 40, -15, -40}, // 76 type 1 boulder, size 6
        {21, 0, 0, 5, 3, -3, -3}, // 77 type 2 bush, size 0
        {21, 5, 0, 9, 5, -5, -5}, // 78 type 2 bush, size 1
        {21, 14, 0, 12, 7, -6, -7}, // 79 type 2 bush, size 2
        {21, 26, 0, 18, 10, -9, -10}, // 80 type 2 bush, size 3
        {21, 44, 0, 23, 13, -12, -13}, // 81 type 2 bush, size 4
        {21, 67, 0, 28, 16, -14, -16}, // 82 type 2 bush, size 5
        {21, 95, 0, 36, 20, -18, -20}, // 83 type 2 bush, size 6
        {21, 131, 0, 6, 2, -3, -2}, // 84 type 3 scrub, size 0
        {21, 137, 0, 11, 4, -6, -4}, // 85 type 3 scrub, size 1
        {21, 148, 0, 15, 5, -8, -5}, // 86 type 3 scrub, size 2
        {21, 163, 0, 22, 8, -11, -8}, // 87 type 3 scrub, size 3
        {21, 185, 0, 28, 10, -14, -10}, // 88 type 3 scrub, size 4
        {21, 213, 0, 35, 12, -18, -12}, // 89 type 3 scrub, size 5
        {21, 248, 0, 44, 16, -22, -16}, // 90 type 3 scrub, size 6
        {21, 292, 0, 7, 2, -4, -2}, // 91 type 4 mud, size 0
        {21, 299, 0, 12, 2, -6, -2}, // 92 type 4 mud, size 1
        {21, 311, 0, 17, 3, -9, -3}, // 93 type 4 mud, size 2
        {21, 328, 0, 25, 5, -13, -5}, // 94 type 4 mud, size 3
        {21, 353, 0, 32, 6, -16, -6}, // 95 type 4 mud, size 4
        {21, 385, 0, 40, 8, -20, -8}, // 96 type 4 mud, size 5
        {21, 425, 0, 50, 10, -25, -10}, // 97 type 4 mud, size 6
        {21, 475, 0, 6, 2, -3, -2}, // 98 type 5 puddle, size 0
        {21, 481, 0, 10, 3, -5, -3}, // 99 type 5 puddle, size 1
        {21, 491, 0, 14, 4, -7, -4}, // 100 type 5 puddle, size 2
        {21, 505, 0, 20, 6, -10, -6}, // 101 type 5 puddle, size 3
        {21, 525, 0, 26, 7, -13, -7}, // 102 type 5 puddle, size 4
        {21, 551, 0, 32, 9, -16, -9}, // 103 type 5 puddle, size 5
        {21, 583, 0, 40, 12, -20, -12}, // 104 type 5 puddle, size 6
        {22, 0, 0, 4, 9, -2, -9}, // 105 type 6 tree, size 0
        {22, 4, 0, 7, 16, -4, -16}, // 106 type 6 tree, size 1
        {22, 11, 0, 10, 22, -5, -22}, // 107 type 6 tree, size 2
        {22, 21, 0, 15, 32, -8, -32}, // 108 type 6 tree, size 3
        {22, 36, 0, 19, 41, -10, -41}, // 109 type 6 tree, size 4
        {22, 55, 0, 24, 51, -12, -51}, // 110 type 6 tree, size 5
        {22, 79, 0, 30, 64, -15, -64}, // 111 type 6 tree, size 6
        {22, 109, 0, 3, 8, -2, -8}, // 112 type 7 pine, size 0
        {22, 112, 0, 6, 14, -3, -14}, // 113 type 7 pine, size 1
        {22, 118, 0, 8, 19, -4, -19}, // 114 type 7 pine, size 2
        {22, 126, 0, 12, 28, -6, -28}, // 115 type 7 pine, size 3
        {22, 138, 0, 15, 36, -8, -36}, // 116 type 7 pine, size 4
        {22, 153, 0, 19, 44, -10, -44}, // 117 type 7 pine, size 5
        {22, 172, 0, 24, 56, -12, -56}, // 118 type 7 pine, size 6
        {23, 0, 0, 7, 2, -4, -2}, // 119 type 8 bump, size 0
        {23, 7, 0, 12, 3, -6, -3}, // 120 type 8 bump, size 1
        {23, 19, 0, 16, 4, -8, -4}, // 121 type 8 bump, size 2
        {23, 35, 0, 24, 7, -12, -7}, // 122 type 8 bump, size 3
        {23, 59, 0, 31, 9, -16, -9}, // 123 type 8 bump, size 4
        {23, 90, 0, 38, 11, -19, -11}, // 124 type 8 bump, size 5
        {23, 128, 0, 48, 14, -24, -14}, // 125 type 8 bump, size 6
        {23, 176, 0, 8, 2, -4, -2}, // 126 type 9 ramp, size 0
        {23, 184, 0, 14, 3, -7, -3}, // 127 type 9 ramp, size 1
        {23, 198, 0, 19, 4, -10, -4}, // 128 type 9 ramp, size 2
        {23, 217, 0, 28, 6, -14, -6}, // 129 type 9 ramp, size 3
        {23, 245, 0, 36, 7, -18, -7}, // 130 type 9 ramp, size 4
        {23, 281, 0, 44, 9, -22, -9}, // 131 type 9 ramp, size 5
        {23, 325, 0, 56, 12, -28, -12}, // 132 type 9 ramp, size 6
        {24, 0, 0, 6, 6, -3, -6}, // 133 type 10 post, size 0
        {24, 6, 0, 10, 10, -5, -10}, // 134 type 10 post, size 1
        {24, 16, 0, 14, 14, -7, -14}, // 135 type 10 post, size 2
        {24, 30, 0, 20, 20, -10, -20}, // 136 type 10 post, size 3
        {24, 50, 0, 26, 26, -13, -26}, // 137 type 10 post, size 4
        {24, 76, 0, 32, 32, -16, -32}, // 138 type 10 post, size 5
        {24, 108, 0, 40, 40, -20, -40}, // 139 type 10 post, size 6
        {24, 148, 0, 5, 4, -3, -4}, // 140 type 11 barrel, size 0
        {24, 153, 0, 9, 7, -5, -7}, // 141 type 11 barrel, size 1
        {24, 162, 0, 12, 10, -6, -10}, // 142 type 11 barrel, size 2
        {24, 174, 0, 18, 15, -9, -15}, // 143 type 11 barrel, size 3
        {24, 192, 0, 23, 19, -12, -19}, // 144 type 11 barrel, size 4
        {24, 215, 0, 28, 24, -14, -24}, // 145 type 11 barrel, size 5
        {24, 243, 0, 36, 30, -18, -30}, // 146 type 11 barrel, size 6
        {24, 279, 0, 6, 5, -3, -5}, // 147 type 12 wreck, size 0
        {24, 285, 0, 11, 8, -6, -8}, // 148 type 12 wreck, size 1
        {24, 296, 0, 15, 11, -8, -11}, // 149 type 12 wreck, size 2
        {24, 311, 0, 22, 17, -11, -17}, // 150 type 12 wreck, size 3
        {24, 333, 0, 28, 22, -14, -22}, // 151 type 12 wreck, size 4
        {24, 361, 0, 35, 27, -18, -27}, // 152 type 12 wreck, size 5
        {24, 396, 0, 44, 34, -22, -34}, // 153 type 12 wreck, size 6
        {24, 440, 0, 4, 6, -2, -6}, // 154 type 13 sign, size 0
        {24, 444, 0, 7, 11, -4, -11}, // 155 type 13 sign, size 1
        {24, 451, 0, 10, 15, -5, -15}, // 156 type 13 sign, size 2
        {24, 461, 0, 15, 22, -8, -22}, // 157 type 13 sign, size 3
        {24, 476, 0, 19, 28, -10, -28}, // 158 type 13 sign, size 4
        {24, 495, 0, 24, 35, -12, -35}, // 159 type 13 sign, size 5
        {24, 519, 0, 30, 44, -15, -44}, // 160 type 13 sign, size 6
        {24, 549, 0, 7, 3, -4, -3}, // 161 type 14 log, size 0
        {24, 556, 0, 12, 6, -6, -6}, // 162 type 14 log, size 1
        {24, 568, 0, 17, 8, -9, -8}, // 163 type 14 log, size 2
        {24, 585, 0, 25, 12, -13, -12}, // 164 type 14 log, size 3
        {24, 610, 0, 32, 15, -16, -15}, // 165 type 14 log, size 4
        {24, 642, 0, 40, 19, -20, -19}, // 166 type 14 log, size 5
        {24, 682, 0, 50, 24, -25, -24}, // 167 type 14 log, size 6
        {25, 0, 0, 9, 2, -5, -2}, // 168 type 15 dust, size 0
        {25, 9, 0, 15, 2, -8, -2}, // 169 type 15 dust, size 1
        {25, 24, 0, 21, 3, -11, -3}, // 170 type 15 dust, size 2
        {25, 45, 0, 30, 5, -15, -5}, // 171 type 15 dust, size 3
        {25, 75, 0, 39, 6, -20, -6}, // 172 type 15 dust, size 4
        {25, 114, 0, 48, 8, -24, -8}, // 173 type 15 dust, size 5
        {25, 162, 0, 60, 10, -30, -10}, // 174 type 15 dust, size 6
        {68, 0, 0, 2, 9, -1, -9}, // 175 start, size 0, part 0
        {68, 2, 0, 2, 16, -1, -16}, // 176 start, size 1, part 0
        {68, 4, 0, 3, 22, -2, -22}, // 177 start, size 2, part 0
        {68, 7, 0, 5, 32, -3, -32}, // 178 start, size 3, part 0
        {68, 12, 0, 6, 41, -3, -41}, // 179 start, size 4, part 0
        {68, 18, 0, 8, 51, -4, -51}, // 180 start, size 5, part 0
        {68, 26, 0, 10, 64, -5, -64}, // 181 start, size 6, part 0
        {68, 36, 0, 2, 9, -8, -9}, // 182 start, size 0, part 1
        {68, 38, 0, 2, 16, -13, -16}, // 183 start, size 1, part 1
        {68, 40, 0, 3, 22, -19, -22}, // 184 start, size 2, part 1
        {68, 43, 0, 5, 32, -28, -32}, // 185 start, size 3, part 1
        {68, 48, 0, 6, 41, -35, -41}, // 186 start, size 4, part 1
        {68, 54, 0, 8, 51, -44, -51}, // 187 start, size 5, part 1
        {68, 62, 0, 10, 64, -55, -64}, // 188 start, size 6, part 1
        {68, 72, 0, 2, 9, 6, -9}, // 189 start, size 0, part 2
        {68, 74, 0, 2, 16, 11, -16}, // 190 start, size 1, part 2
        {68, 76, 0, 3, 22, 15, -22}, // 191 start, size 2, part 2
        {68, 79, 0, 5, 32, 22, -32}, // 192 start, size 3, part 2
        {68, 84, 0, 6, 41, 29, -41}, // 193 start, size 4, part 2
        {68, 90, 0, 8, 51, 36, -51}, // 194 start, size 5, part 2
        {68, 98, 0, 10, 64, 45, -64}, // 195 start, size 6, part 2
        {69, 0, 0, 2, 7, -1, -7}, // 196 flag, size 0
        {69, 2, 0, 4, 12, -2, -12}, // 197 flag, size 1
        {69, 6, 0, 5, 16, -3, -16}, // 198 flag, size 2
        {69, 11, 0, 8, 24, -4, -24}, // 199 flag, size 3
        {69, 19, 0, 10, 31, -5, -31}, // 200 flag, size 4
        {69, 29, 0, 12, 38, -6, -38}, // 201 flag, size 5
        {69, 41, 0, 16, 48, -8, -48}, // 202 flag, size 6
        {68, 108, 0, 2, 9, -1, -9}, // 203 finish, size 0, part 0
        {68, 110, 0, 2, 16, -1, -16}, // 204 finish, size 1, part 0
        {68, 112, 0, 3, 22, -2, -22}, // 205 finish, size 2, part 0
        {68, 115, 0, 5, 32, -3, -32}, // 206 finish, size 3, part 0
        {68, 120, 0, 6, 41, -3, -41}, // 207 finish, size 4, part 0
        {68, 126, 0, 8, 51, -4, -51}, // 208 finish, size 5, part 0
        {68, 134, 0, 10, 64, -5, -64}, // 209 finish, size 6, part 0
        {68, 144, 0, 2, 9, -8, -9}, // 210 finish, size 0, part 1
        {68, 146, 0, 2, 16, -13, -16}, // 211 finish, size 1, part 1
        {68, 148, 0, 3, 22, -19, -22}, // 212 finish, size 2, part 1
        {68, 151, 0, 5, 32, -28, -32}, // 213 finish, size 3, part 1
        {68, 156, 0, 6, 41, -35, -41}, // 214 finish, size 4, part 1
        {68, 162, 0, 8, 51, -44, -51}, // 215 finish, size 5, part 1
        {68, 170, 0, 10, 64, -55, -64}, // 216 finish, size 6, part 1
        {68, 180, 0, 2, 9, 6, -9}, // 217 finish, size 0, part 2
        {68, 182, 0, 2, 16, 11, -16}, // 218 finish, size 1, part 2
        {68, 184, 0, 3, 22, 15, -22}, // 219 finish, size 2, part 2
        {68, 187, 0, 5, 32, 22, -32}, // 220 finish, size 3, part 2
        {68, 192, 0, 6, 41, 29, -41}, // 221 finish, size 4, part 2
        {68, 198, 0, 8, 51, 36, -51}, // 222 finish, size 5, part 2
        {68, 206, 0, 10, 64, 45, -64}, // 223 finish, size 6, part 2
        {29, 0, 0, 3, 3, -2, -3}, // 224 fuel can, size 0
        {29, 3, 0, 5, 6, -3, -6}, // 225 fuel can, size 1
        {29, 8, 0, 7, 8, -4, -8}, // 226 fuel can, size 2
        {29, 15, 0, 10, 12, -5, -12}, // 227 fuel can, size 3
        {29, 25, 0, 13, 15, -7, -15}, // 228 fuel can, size 4
        {29, 38, 0, 16, 19, -8, -19}, // 229 fuel can, size 5
        {29, 54, 0, 20, 24, -10, -24}, // 230 fuel can, size 6
        {53, 0, 0, 3, 3, -2, -3}, // 231 repair kit, size 0
        {53, 3, 0, 6, 5, -3, -5}, // 232 repair kit, size 1
        {53, 9, 0, 8, 7, -4, -7}, // 233 repair kit, size 2
        {53, 17, 0, 12, 10, -6, -10}, // 234 repair kit, size 3
        {53, 29, 0, 15, 13, -8, -13}, // 235 repair kit, size 4
        {53, 44, 0, 19, 16, -10, -16}, // 236 repair kit, size 5
        {53, 63, 0, 24, 20, -12, -20}, // 237 repair kit, size 6
        {16, 0, 0, 30, 16, 0, 0}, // 238 damage diagram
        {26, 0, 0, 5, 5, 0, 0}, // 239 part 0 wrecked
        {26, 5, 0, 5, 5, 0, 0}, // 240 part 1 wrecked
        {26, 10, 0, 5, 5, 0, 0}, // 241 part 2 wrecked
        {26, 15, 0, 5, 5, 0, 0}, // 242 part 3 wrecked
        null, // 243
        null, // 244
        null, // 245
        null, // 246
        null, // 247
        null, // 248
        null, // 249
        null, // 250
        null, // 251
        null, // 252
        null, // 253
        null, // 254
        null, // 255
        null, // 256
        null, // 257
        null, // 258
        null, // 259
        null, // 260
        null, // 261
        null, // 262
        null, // 263
        null, // 264
        null, // 265
        null, // 266
        null, // 267
        null, // 268
        null, // 269
        null, // 270
        {17, 0, 0, 176, 26, 0, 0}, // 271 horizon, legs 1 and 2
        null, // 272
        null, // 273
        null, // 274
        {19, 0, 0, 176, 26, 0, 0}, // 275 horizon, legs 5 and 6
        null, // 276
        null, // 277
        null, // 278
        null, // 279
        null, // 280
        null, // 281
        null, // 282
        null, // 283
        {30, 0, 0, 8, 8, 0, 0}, // 284 fuel icon
        null, // 285
        null, // 286
        null, // 287
        null, // 288
        null, // 289
        null, // 290
        null, // 291
        {13, 74, 0, 4, 4, -2, -2}, // 292 next flag marker
        {13, 78, 0, 2, 2, -1, -1}, // 293 next flag marker centre
        {13, 80, 0, 4, 4, -2, -2}, // 294 flag marker
        {13, 84, 0, 2, 2, -1, -1}, // 295 flag marker centre
        {67, 0, 0, 3, 3, 0, 0}, // 296 panel corner 0
        {67, 3, 0, 3, 3, 0, 0}, // 297 panel corner 1
        {67, 6, 0, 3, 3, 0, 0}, // 298 panel corner 2
        {67, 9, 0, 3, 3, 0, 0}, // 299 panel corner 3
        {67, 12, 0, 6, 6, 0, 0}, // 300 panel arrow
        {58, 76, 0, 16, 3, 0, 0}, // 301 eyes shut
        {15, 0, 0, 20, 12, 0, 0}, // 302 arrow left
        {15, 20, 0, 20, 12, 0, 0}, // 303 arrow right
        null, // 304
        {16, 30, 0, 6, 8, 0, 0}, // 305 speed digit 0
        {16, 36, 0, 6, 8, 0, 0}, // 306 speed digit 1
        {16, 42, 0, 6, 8, 0, 0}, // 307 speed digit 2
        {16, 48, 0, 6, 8, 0, 0}, // 308 speed digit 3
        {16, 54, 0, 6, 8, 0, 0}, // 309 speed digit 4
        {16, 60, 0, 6, 8, 0, 0}, // 310 speed digit 5
        {16, 66, 0, 6, 8, 0, 0}, // 311 speed digit 6
        {16, 72, 0, 6, 8, 0, 0}, // 312 speed digit 7
        {16, 78, 0, 6, 8, 0, 0}, // 313 speed digit 8
        {16, 84, 0, 6, 8, 0, 0}, // 314 speed digit 9
        null, // 315
        null, // 316
        null, // 317
        null, // 318
        {54, 0, 0, 8, 8, 0, 0}, // 319 repair icon
        {28, 0, 0, 5, 5, 0, 0}, // 320 part 0 dented
        {28, 5, 0, 5, 5, 0, 0}, // 321 part 1 dented
        {28, 10, 0, 5, 5, 0, 0}, // 322 part 2 dented
        {28, 15, 0, 5, 5, 0, 0}, // 323 part 3 dented
        {27, 0, 0, 5, 5, 0, 0}, // 324 part 0 damaged
        {27, 5, 0, 5, 5, 0, 0}, // 325 part 1 damaged
        {27, 10, 0, 5, 5, 0, 0}, // 326 part 2 damaged
        {27, 15, 0, 5, 5, 0, 0}, // 327 part 3 damaged
        {14, 0, 0, 6, 8, -22, -10}, // 328 tyre 0, steer frame -3, wear 0
        {14, 6, 0, 6, 7, -22, -10}, // 329 tyre 0, steer frame -3, wear 1
        {14, 12, 0, 6, 8, 16, -10}, // 330 tyre 1, steer frame -3, wear 0
        {14, 18, 0, 6, 7, 16, -10}, // 331 tyre 1, steer frame -3, wear 1
        {14, 24, 0, 6, 8, -3, -26}, // 332 tyre 2, steer frame -3, wear 0
        {14, 30, 0, 6, 7, -3, -26}, // 333 tyre 2, steer frame -3, wear 1
        {14, 36, 0, 6, 8, -22, -10}, // 334 tyre 0, steer frame -2, wear 0
        {14, 42, 0, 6, 7, -22, -10}, // 335 tyre 0, steer frame -2, wear 1
        {14, 48, 0, 6, 8, 16, -10}, // 336 tyre 1, steer frame -2, wear 0
        {14, 54, 0, 6, 7, 16, -10}, // 337 tyre 1, steer frame -2, wear 1
        {14, 60, 0, 6, 8, -3, -26}, // 338 tyre 2, steer frame -2, wear 0
        {14, 66, 0, 6, 7, -3, -26}, // 339 tyre 2, steer frame -2, wear 1
        {14, 72, 0, 6, 8, -22, -10}, // 340 tyre 0, steer frame -1, wear 0
        {14, 78, 0, 6, 7, -22, -10}, // 341 tyre 0, steer frame -1, wear 1
        {14, 84, 0, 6, 8, 16, -10}, // 342 tyre 1, steer frame -1, wear 0
        {14, 90, 0, 6, 7, 16, -10}, // 343 tyre 1, steer frame -1, wear 1
        {14, 96, 0, 6, 8, -3, -26}, // 344 tyre 2, steer frame -1, wear 0
        {14, 102, 0, 6, 7, -3, -26}, // 345 tyre 2, steer frame -1, wear 1
        {14, 108, 0, 6, 8, -22, -10}, // 346 tyre 0, steer frame 0, wear 0
        {14, 114, 0, 6, 7, -22, -10}, // 347 tyre 0, steer frame 0, wear 1
        {14, 120, 0, 6, 8, 16, -10}, // 348 tyre 1, steer frame 0, wear 0
        {14, 126, 0, 6, 7, 16, -10}, // 349 tyre 1, steer frame 0, wear 1
        {14, 132, 0, 6, 8, -3, -26}, // 350 tyre 2, steer frame 0, wear 0
        {14, 138, 0, 6, 7, -3, -26}, // 351 tyre 2, steer frame 0, wear 1
        {14, 144, 0, 6, 8, -22, -10}, // 352 tyre 0, steer frame 1, wear 0
        {14, 150, 0, 6, 7, -22, -10}, // 353 tyre 0, steer frame 1, wear 1
        {14, 156, 0, 6, 8, 16, -10}, // 354 tyre 1, steer frame 1, wear 0
        {14, 162, 0, 6, 7, 16, -10}, // 355 tyre 1, steer frame 1, wear 1
        {14, 168, 0, 6, 8, -3, -26}, // 356 tyre 2, steer frame 1, wear 0
        {14, 174, 0, 6, 7, -3, -26}, // 357 tyre 2, steer frame 1, wear 1
        {14, 180, 0, 6, 8, -22, -10}, // 358 tyre 0, steer frame 2, wear 0
        {14, 186, 0, 6, 7, -22, -10}, // 359 tyre 0, steer frame 2, wear 1
        {14, 192, 0, 6, 8, 16, -10}, // 360 tyre 1, steer frame 2, wear 0
        {14, 198, 0, 6, 7, 16, -10}, // 361 tyre 1, steer frame 2, wear 1
        {14, 204, 0, 6, 8, -3, -26}, // 362 tyre 2, steer frame 2, wear 0
        {14, 210, 0, 6, 7, -3, -26}, // 363 tyre 2, steer frame 2, wear 1
        {14, 216, 0, 6, 8, -22, -10}, // 364 tyre 0, steer frame 3, wear 0
        {14, 222, 0, 6, 7, -22, -10}, // 365 tyre 0, steer frame 3, wear 1
        {14, 228, 0, 6, 8, 16, -10}, // 366 tyre 1, steer frame 3, wear 0
        {14, 234, 0, 6, 7, 16, -10}, // 367 tyre 1, steer frame 3, wear 1
        {14, 240, 0, 6, 8, -3, -26}, // 368 tyre 2, steer frame 3, wear 0
        {14, 246, 0, 6, 7, -3, -26}, // 369 tyre 2, steer frame 3, wear 1
        {63, 46, 0, 46, 50, 0, 0}, // 370 second portrait background
        {16, 90, 0, 24, 12, 0, 0}, // 371 hud corner
        {16, 114, 0, 8, 8, 0, 0}, // 372 flags left icon
        {71, 0, 0, 3, 15, 0, 0}, // 373 menu bracket left
        {71, 3, 0, 3, 15, 0, 0}, // 374 menu bracket right
    };

    static final Font font = GameCanvas.plainFont;
    public static int fontHeight = font.getHeight();

    /**
     * Keeps the Graphics of the frame and starts it in white, the colour of text that a screen
     * draws without choosing one (MIDP starts it in black, which the dark screens would hide).
     */
    public static final void renderScreen(Graphics g)
    {
        graphics = g;
        g.setColor(0xffffff);
    }

    public static final void loadImages(byte[] files)
    {
        for (int i = 0; i < files.length; i++)
            loadImageFile(files[i]);
    }

    /**
     * Loads /n.png unless it is loaded already; a missing file stays null and its sprites are not
     * drawn.
     */
    public static final void loadImageFile(int n)
    {
        if (images[n] != null)
            return;
        try
        {
            images[n] = Image.createImage("/" + n + ".png");
        }
        catch (Exception e)
        {
            System.out.println("Missing image /" + n + ".png");
        }
    }

    /**
     * Draws the region of sprite id so that the point x, y falls on its anchor; nothing while its
     * file is not loaded.
     */
    public static final void drawSprite(int id, int x, int y)
    {
        short[] row = spriteTable[id];
        if (row == null || images[row[0]] == null)
            return;
        graphics.drawRegion(images[row[0]], row[1], row[2], row[3], row[4], Sprite.TRANS_NONE, x + row[5], y + row[6], Graphics.TOP | Graphics.LEFT);
    }

    /**
     * Draws s in the current colour with its top at y, centred on x or starting at x.
     */
    public static final void drawText(Graphics g, String s, int x, int y, boolean centred)
    {
        g.setFont(font);
        g.drawString(s, x, y, Graphics.TOP | (centred ? Graphics.HCENTER : Graphics.LEFT));
    }

    /**
     * Fills the whole screen with colour and leaves the current colour as it was.
     */
    public static final void fillBackground(int colour)
    {
        int previous = graphics.getColor();
        graphics.setColor(colour);
        graphics.fillRect(0, 0, 176, 182);
        graphics.setColor(previous);
    }

    /**
     * Glyph index of a character given as its code less 32; the MIDP font has a glyph for each.
     */
    public static final int charIndex(int c)
    {
        return c;
    }

    public static final int charWidth(int glyph)
    {
        return font.charWidth((char) (glyph + 32));
    }

    public static final int textWidth(String s)
    {
        return font.stringWidth(s);
    }
}
