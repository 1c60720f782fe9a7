# Core/a.c
